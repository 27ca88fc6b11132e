package com.sap.spe.text.impl;

import com.sap.spe.base.cache.BuilderAdapter;
import com.sap.spe.base.database.Table;
import com.sap.spe.text.bo.Domain;
import com.sap.sxe.db.db;
import com.sap.sxe.db.res;
import com.sap.sxe.db.sys_query_pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for retrieving domain data from the persistence
 * tier and putting it in a {@link Domain} object.
 */
public class DomainCacheReader extends BuilderAdapter {


	/**
	 * Creates a {@link Domain} object for the supplied domain name (parameters[1])
	 * and language (parameters[2]) and returns it, or null if no entries exist.
	 */
	public Object create(String[] parameters) {

		// parameters[1] is the cache name with '#', so it is turned back into '/' for the database
		// query. parameters[0] is not read here.
		String doname = parameters[1].replace('#', '/');;
		String language = parameters[2];

		// Column order matters: row element 0 is read as the description and element 1 as the
		// value.
		String[] select = {DomainT.TABLE.getColumnName(DomainT.description), DomainT.TABLE.getColumnName(DomainT.singleValueOrUpperLimit)};
		sys_query_pair[] where = {new sys_query_pair(DomainT.TABLE.getColumnName(DomainT.domainName), doname), new sys_query_pair(DomainT.TABLE.getColumnName(DomainT.languageKey), language)};

		res results = db.getDb().db_read_table(DomainT.TABLE.getTableName(), where, select);

		Domain domain = null;

		// When no rows exist, null is returned and nothing is cached as a domain.
		if(!res.db_empty_results_p(results)) {
			List domainList = new ArrayList();

			while(!results.db_eof_p()) {
				DomainTO dto = new DomainTO(results.db_get_row_element_string_no_nulls(0) , results.db_get_row_element_string_no_nulls(1));

				// The cursor moves on after both columns of the current row have been read.
				results.db_next_row_p();
				domainList.add(dto);

			}

			results.db_finish();

			// Both arrays are filled in row order, so description[i] belongs to value[i], which
			// Domain.getText relies on.
			String[] description = new String[domainList.size()];
			String[] value = new String[domainList.size()];

			int i = 0;

			for(Iterator iter = domainList.iterator(); iter.hasNext();){
				final DomainTO dto = (DomainTO) iter.next();

				description[i] = dto.description;
				value[i] = dto.singleValue;

				i++;
			}

			
			// The domain is named with the '/' form, not the cache form.
			domain = new Domain(doname, description, value);

		}

		return domain; 
	}

	/**
	 * This is a transfer object class to move data on domain
	 * 
	 * 
	 */
	private static class DomainTO {

		public String description;

		public String singleValue;

		public DomainTO(String description, String value) {
			this.description = description;
			this.singleValue = value;
		}


	}
  /**
   * This is a helper class to access database properties of table domain.
   * 
   */
  static final class DomainT {
    /**
    * Persistence information: table and column names
    */
    static final String TABLE_NAME      = "domain";
    static final String domainName     = "domainName";
    static final String languageKey     = "languageKey";
    static final String description     = "description";
    static final String singleValueOrUpperLimit     = "singleValueOrUpperLimit";
    static final Table  TABLE           = TextDatabases.DATABASE.getTable(TABLE_NAME);
  }

} // of class DomainCacheReader
