/*
 * Adapts a JDBC ResultSet to the res row-reading contract. The constructor keeps the result set
 * and caches its column labels. Callers step through rows with db_first_row_p and db_next_row_p,
 * which update end_of_rs for db_eof_p, then read typed values from the current row. Every getter
 * takes a 0-based column index and adds one before calling JDBC. SQL NULL is handled per getter:
 * some return null, some return "" or ' '. JDBC failures are wrapped in exc_database_error or
 * exc_inconsistent_database, and db_finish closes the result set and drops the cached names.
 */
package com.sap.sxe;

import com.sap.custdev.projects.fbs.slc.logging.ILoggingHandle;
import com.sap.custdev.projects.fbs.slc.logging.LoggingServiceFactory;
import com.sap.sxe.db.res;
import com.sap.sxe.sys.SAPDate;
import com.sap.sxe.sys.SAPTimestamp;
import com.sap.sxe.sys.exc.exc_database_error;
import com.sap.sxe.sys.exc.exc_inconsistent_database;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.GregorianCalendar;

/**This result class is adaptation to RES for work with OpenSql
 * utility.
 */
public class resOpenSql extends res {


  /**
   * Public type code 8; dbx_map_sql_type reports FLOAT, REAL and DOUBLE columns as C_FLOAT_TYPE.
   */
  public static final int C_DOUBLE_TYPE = 8;



	/**
	 * The cursor that all row and column methods read; db_finish closes it and db_first_row_p
	 * reassigns it from resultSet_backup.
	 */
	ResultSet resultSet = null;

	/**
	 * Holds the constructor's result set so db_first_row_p can point resultSet at it again; both
	 * fields refer to the same object.
	 */
	ResultSet resultSet_backup=null;
	/**
	 * Becomes true once next() returns false in db_first_row_p or db_next_row_p; db_eof_p reports
	 * it for a non-null result set.
	 */
	boolean end_of_rs=false;
	
	private static final ILoggingHandle logging = LoggingServiceFactory.getLoggingHandle(resOpenSql.class.getName());
	
  protected int m_row = -1;
  protected int m_row_count = -1;
  protected int m_column_count = 0;
  protected ResultSet m_result_set = null;
  protected ResultSetMetaData m_metaData = null;
  protected boolean m_inside_p;

  /**
   * Conctructor
   * @param result_set - Return by Java Statement
   */
  public resOpenSql(ResultSet result_set){
  
  // Both fields get the same reference, so closing one closes the other.
  this.resultSet = result_set;
  	this.resultSet_backup=result_set;
  	
  	// Any exception here, including the NullPointerException from a null result_set, is only
  	// logged at debug level. The column-name array may then stay unset or partly filled, and
  	// m_column_count may stay 0.
  	try {
      ResultSetMetaData rsmd = result_set.getMetaData();
      logging.debugT("ResultSetMetaData is "+rsmd.getTableName(1));
      this.m_inside_p = true;
      this.m_row_count = -1;
      logging.debugT("rsmd.getColumnCount is "+rsmd.getColumnCount());
      this.m_column_count = rsmd.getColumnCount();
      // Names are stored 0-based, so m_column_names[i] is the label of JDBC column i+1.
      // db_get_row_element_boolChar reads this array for its error message.
      this.m_column_names = new String[this.m_column_count];
      for (int i = 0; i < this.m_column_count; i++)
      { 
         logging.debugT(rsmd.getColumnLabel(i + 1));
        this.m_column_names[i] = new String(rsmd.getColumnLabel(i + 1));
        
      }
      
    }catch(Exception e){
      logging.debugT("exception in resOpenSql construrtor while m_column_names");
    }
    end_of_rs=false;
    
    // Runs after the try, so a null result set reaches here only after the swallowed exception
    // above.
    if (this.resultSet==null) {
       logging.debugT("Result set is empty");
    }
    else {
       logging.debugT("Result set is not empty");
    }
     
  }

  /**
   * Method check does last row is find.
   * @return true if last row is find
   */
  @Override
  public boolean db_eof_p() throws exc_database_error {
  			
	  // A null result set counts as exhausted, so read loops stop at once.
	  if (resultSet==null) {
	   logging.debugT("db_eof_p: Result set is empty");
	   return true;
	  }
	  else {
	   logging.debugT("db_eof_p: Result set is not empty");
	   // Until a row method has run, end_of_rs is still false, so this reports not-at-end before
	   // the first row is fetched.
	   return end_of_rs;
			}  

   }


@Override
public void db_finish(){
    // An SQLException from close is rethrown wrapped; on that path the column names are not
    // cleared.
    try{
      if (resultSet!=null){
        resultSet.close();
      }
    }catch(SQLException e){
      throw new exc_database_error(e);
    }
     
    m_column_names = null;
  }


@Override
public boolean db_first_row_p() throws exc_database_error {
    boolean ret;
    try{
    	// Points resultSet back at the constructor's result set and advances it with next(). For
    	// an empty result, next() is false, so end_of_rs becomes true and false is returned.
    	resultSet = null;
        resultSet = resultSet_backup;
        end_of_rs= !(resultSet.next());
        ret = !end_of_rs;
    }catch(SQLException e){
      throw new exc_database_error(e);
    }
    
    return ret;
  }

  /**
   * Method get number of columns.
   * @return int - number ofcolumns
   */
  public int db_get_col_cnt(){
    try{
      // Reads the count from live metadata each time rather than from the m_column_count cached by
      // the constructor.
      return resultSet.getMetaData().getColumnCount();
    }catch(SQLException e){
      throw new exc_database_error(e);
    }
  }


  public String db_get_col_name(int idx){
    try{
      // Converts the caller's 0-based index to JDBC's 1-based index, so idx 0 reads column 1.
      // getColumnName can differ from the getColumnLabel used in the constructor when a column is
      // aliased.
      idx++;
      return resultSet.getMetaData().getColumnName(idx);
    }catch(SQLException e){
      throw new exc_database_error(e);
    }
  }


  @Override
  public int db_get_col_type(int idx){
    try{
      idx++;
      // Translates the java.sql.Types code with dbx_map_sql_type; for example, VARCHAR becomes
      // C_STRING_TYPE.
      int type = resultSet.getMetaData().getColumnType(idx);
      return dbx_map_sql_type(type);
    }catch(SQLException e){
      throw new exc_database_error(e);
    }
  }


  @Override
  public String db_get_row_element_as_string(int idx) throws exc_database_error {
    
    String ret;
    try{
      idx++;
      logging.debugT("resultset is in db_get_row_element_as_string "+resultSet);
      // This debug line calls getString a second time, before the read that is returned.
      logging.debugT("resultSet.getString(colIdx) "+resultSet.getString(idx));

      String str = resultSet.getString(idx);
      // SQL NULL becomes "" and the value is trimmed; for example, "AB  " becomes "AB".
      ret=str == null ? "" : str.trim();
     
    }catch(SQLException e){
      throw new exc_database_error(e);
    }
    return ret;
  }


  
  @Override
  public Boolean db_get_row_element_bool(int column_index) throws exc_database_error {

    String tmp_char="";
    
	   try {
        column_index++;
        tmp_char=resultSet.getString(column_index);
        
       // null stays null; a single character T/1 or F/0 is mapped, anything else is false

       if (tmp_char==null){
       	return null;
       }
       else {
        
           // The length test uses the trimmed value while charAt reads the raw one, so "T" gives
           // TRUE but " T" ends up as FALSE.
           if (tmp_char.trim().length()==1){

             if (tmp_char.charAt(0)=='T') {
                return Boolean.TRUE;
             }
             else if (tmp_char.charAt(0)=='F') {
                return Boolean.FALSE;     		
              }
             else if (tmp_char.charAt(0)=='1') {
                return Boolean.TRUE;
             }
             else if (tmp_char.charAt(0)=='0') {
                return Boolean.FALSE;     		
              }
           }
          // Any other non-null value, such as "Y", "true" or lowercase "t", yields FALSE rather
          // than an exception.
          return Boolean.FALSE;
        }
	   
       	} catch (SQLException e) {
           throw new exc_database_error(e);
        }


  }

  
   @Override
   public boolean db_get_row_element_boolChar(int column_index) throws exc_database_error {

    boolean boolChar_value = false;
    String method_db_get_row_element_boolChar = "db_get_row_element_boolChar";
    String returnValue="";
    column_index++;
    // A read failure is logged and rethrown as exc_database_error.
    try{
      returnValue = resultSet.getString(column_index);
    }catch(SQLException e){
      if( logging.beError()){
        logging.errorT(e.getClass().getName()+" occured in "+ method_db_get_row_element_boolChar+" in "+ logging.getClass().getName());
        logging.errorT("Exception : "+e);
      }
      throw new exc_database_error(e);
    }
    // Matches are exact except for case: null, "", a single space and f or F give false. A value
    // of two spaces matches none of these tests.
    if( returnValue==null || returnValue.equals("")  || returnValue.equals(" ") || returnValue.equalsIgnoreCase("f")) {
         boolChar_value = false;
      }
      else {
         // X, x, T and t give true; anything else throws. column_index was already incremented, so
         // subtracting one restores the 0-based index into m_column_names.
         if (returnValue.equalsIgnoreCase("X") || returnValue.equalsIgnoreCase("t")) {
            boolChar_value =true;
         }
         else throw new exc_inconsistent_database("value in column " + this.m_column_names[column_index - 1] +" boolChar not {\"X\" \"x\" \" \" \"\" null}");
     }

     return boolChar_value;

  }

  /**
   * Method db_get_row_element_char get char for column with number filed as parameter
   * @param column_index - number of filed has column as parameter
   * @return char - current value for column
   */
  @Override
  public char db_get_row_element_char(int column_index) throws exc_database_error {


    String returnValue="";
    char char_value = ' ';
    String method_db_get_row_element_char = "db_get_row_element_char";
    column_index++;
   try{
      // A read failure is logged and rethrown as exc_database_error.
      returnValue = resultSet.getString(column_index);
    }catch(SQLException e){
      if( logging.beError()){
        logging.errorT(e.getClass().getName()+" occured in "+ method_db_get_row_element_char+" in "+ logging.getClass().getName());
        logging.errorT("Exception : "+e);
      }
      throw new exc_database_error(e);
    }
    // SQL NULL and "" give a blank. The value is not trimmed, so "A " has length 2 and throws
    // exc_inconsistent_database.
    if( returnValue==null || returnValue.length() == 0) {
         char_value = ' ';
      }
      else {
         if( returnValue.length() != 1)  throw new exc_inconsistent_database("not char");
         char_value = returnValue.charAt(0);
      }

     return char_value;
  }

  /**
   * Method db_get_row_element_date get Date for field sent as parameter
   * @param column_index - Field has column
   * @return SAPDate - Value of column as SAPDate
   */
  @Override
  public SAPDate db_get_row_element_date(int column_index) throws exc_database_error {
	  
	  Date date = null;
      try{
           column_index++;
           // SQL NULL returns null. Otherwise the java.sql.Date goes through a GregorianCalendar
           // in the default time zone. Any failure, SQLException included, is rethrown as
           // exc_inconsistent_database rather than exc_database_error.
           date = resultSet.getDate(column_index);
           if (date==null){
             return null;
           }
           GregorianCalendar cal = new GregorianCalendar();
           cal.setTime(date);
           return new SAPDate(cal);
      }catch(Exception ex){
          throw new exc_inconsistent_database("db_get_row_element_date:"+ex);
      }
  }


  /**
   * Method db_get_row_element_decimal get value for decimal
   * @param column_index - Field has column
   * @param precision - Field has column
   * @return BigDecimal - return current value of column
   */
  @Override
  public BigDecimal db_get_row_element_decimal(int column_index, int precision) throws exc_database_error {
  		
      // The precision argument is dropped; the scale comes from the column text itself.
      return db_get_row_element_decimal(column_index);

  }

  /**
   * Method db_get_row_element_decimal get value for decimal
   * @param column_index - Field has column
   * @return BigDecimal - return current value of column
   */
  @Override
  public BigDecimal db_get_row_element_decimal(int column_index) throws exc_database_error {

    try{
      // SQL NULL comes back as "", so a null column yields null.
      String bigdecimal=db_get_row_element_string(column_index);
	  logging.debugT("bigdecimal="+bigdecimal+";");      
	  if (bigdecimal.length()==0){
	    return null;
	  }
	  
      // The trimmed text keeps its scale, so "12.50" gives a BigDecimal with scale 2. Non-numeric
      // text throws NumberFormatException, which the catch wraps.
      return new BigDecimal(bigdecimal.trim());
      
    }catch(Exception ex){
      throw new exc_inconsistent_database("db_get_row_element_decimal",ex);
    }
  }


  @Override
  public Double db_get_row_element_double(int column_index) throws exc_database_error {
    
    try{
      column_index++; 
      // JDBC getDouble returns 0 for SQL NULL, so wasNull is checked and a null column yields null.
      double double_element=resultSet.getDouble(column_index);
      // wasNull must be called right after getDouble, before any other read of the result set,
      // because it reports on the last column read.
      if (resultSet.wasNull()) {
        return null;
      }

      logging.debugT("Double="+double_element+";");
      
      return new Double(double_element);
    }
    catch(Exception ex){
    	logging.traceThrowableT(logging.getSeverityDebug(), " db_get_row_element_double ", ex);
    	throw new exc_inconsistent_database("db_get_row_element_double",ex);
    }    
  }



  @Override
  public Integer db_get_row_element_int(int column_index) throws exc_database_error {
    
	int int_element;
    
    try{
      column_index++;
      logging.debugT("resultset is "+resultSet);
      // JDBC getInt returns 0 for SQL NULL, so wasNull is checked and a null column yields null.
      int_element=resultSet.getInt(column_index);
      // Same rule as in the double getter: the wasNull test must directly follow getInt.
      if (resultSet.wasNull()) {
        return null;
      }
      logging.debugT("Integer="+int_element+";");
      return int_element;
    }
    catch(Exception ex){
    	logging.traceThrowableT(logging.getSeverityDebug(), " db_get_row_element_int ", ex);
    	throw new exc_inconsistent_database("db_get_row_element_int",ex);
    }    

  }



  public InputStream db_get_row_element_stream(int column_index) throws exc_database_error {
  		throw new exc_inconsistent_database("not implemented: db_get_row_element_stream");
  }

  /**
   * Method db_get_row_element_string get value for String
   * @param column_index - Field has column
   * @return String - return current value of column, trimmed, "" for null
   */
  @Override
  public String db_get_row_element_string(int column_index) throws exc_database_error {

    try{
      column_index++;
      String str = resultSet.getString(column_index);
      // Same result as db_get_row_element_as_string, but failures are wrapped as
      // exc_inconsistent_database instead of exc_database_error.
      return str == null ? "" : str.trim();
    }catch(Exception ex){
      throw new exc_inconsistent_database("db_get_row_element_string",ex);
    }    
  }


  @Override
  public String db_get_row_element_string_no_nulls(int column_index) throws exc_database_error {
  
    try{
      column_index++;
      String str = resultSet.getString(column_index);
      // Behaves exactly like db_get_row_element_string: SQL NULL becomes "" and the value is
      // trimmed.
      return str == null ? "" : str.trim();
    }catch(Exception ex){
      throw new exc_inconsistent_database("db_get_row_element_string_no_nulls",ex);
    }    
  
  }


  @Override
  public String db_get_row_element_string_nulls(int column_index) throws exc_database_error {
  
    String str;
    try{
      column_index++;
      str = resultSet.getString(column_index);
      if (str==null){
        return null;
      }
      str = str.trim();
      // An empty or whitespace-only value becomes null; for example, "  " gives null and " a "
      // gives "a".
      return str.equals("") ? null : str;
    }catch(Exception ex){
      throw new exc_inconsistent_database("db_get_row_element_string_nulls",ex);
    }    
  
  }


  @Override
  public SAPTimestamp db_get_row_element_timestamp(int column_index) throws exc_database_error {

    String strval;
    try{
      strval = db_get_row_element_string(column_index);
      // The string getter never returns null, so the length test is what catches SQL NULL here.
      if (strval==null || strval.length()==0){
        return null;
      }

      // Expects the 14-digit yyyyMMddHHmmss form; any parse failure is wrapped by the catch below.
      return SAPTimestamp.parseyyyyMMddHHmmss(strval.trim());
    }catch(Exception ex){
      throw new exc_inconsistent_database("db_get_row_element_timestamp",ex);
    }
  }


  public boolean db_is_null_p(int column_index) throws exc_database_error {
  		throw new exc_inconsistent_database("not implemented: db_is_null_p");
  }


  @Override
  public boolean db_next_row_p() throws exc_database_error {
        	try{
        	
        	     // Each advance refreshes end_of_rs, so after the last row next() is false and
        	     // db_eof_p then reports true.
        	     end_of_rs= !(resultSet.next());

                 return !end_of_rs;
        	 } 
        	catch(SQLException e){

        	  throw new exc_database_error(e);

        	  }
  }


  // maps a JDBC type to the res column type code; unknown types give 0
  private int dbx_map_sql_type(int sql_type){

    // Any type without a case keeps this value; for example, Types.BOOLEAN and the LOB types fall
    // to default, and only BIT maps to C_BOOL_TYPE.
    int i_return = C_UNKNOWN_TYPE;

    switch(sql_type)
    {
      case Types.BIT:
                            i_return = C_BOOL_TYPE;
                            break;
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.INTEGER:
      case Types.SMALLINT:
                            i_return = C_INT_TYPE;
                            break;
      // All three binary JDBC types share C_BINARY_TYPE. The getters here read values with
      // getString, getInt, getDouble or getDate, and none of them uses getBytes.
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
                            i_return = C_BINARY_TYPE;
                            break;
      case Types.LONGVARCHAR:
      case Types.CHAR:
      case Types.VARCHAR:
                            i_return = C_STRING_TYPE;
                            break;
      case Types.NUMERIC:
      case Types.DECIMAL:
                            i_return = C_DECIMAL_TYPE;
                            break;
      case Types.FLOAT:
      case Types.REAL:
      case Types.DOUBLE:
                            i_return = C_FLOAT_TYPE;
                            break;
      // DATE, TIME and TIMESTAMP each get their own code, although db_get_row_element_timestamp
      // reads its value through the string getter.
      case Types.DATE:
                            i_return = C_DATE_TYPE;
                            break;
      case Types.TIME:
                            i_return = C_TIME_TYPE;
                            break;
      case Types.TIMESTAMP:
                            i_return = C_TIMESTAMP_TYPE;
                            break;
      default :
                            break;
    }
    return i_return;
  }


} /* class */
