package com.sap.sxe.tms.imp;

import com.sap.sxe.sys.comparable;

public class tmsc_assumption extends tmsc_justification implements comparable{
	
	/**
	 * The counters are static and shared across all TMS instances. Ordinary assumptions get 1, 2,
	 * 3 and so on, special ones get -1, -2 and so on.
	 */
	static int c_assu_cnt=1;
	
	static int c_special_assu_cnt=-1;
	
	protected tmsc_assumption(tmsi_fact fact,tmsc_owner owner, tmsc_trigger trigger,boolean special_flag){
		
		super(fact,owner,trigger);
		if( special_flag ){
		
			m_assu= c_special_assu_cnt;
		
			c_special_assu_cnt--;
		
		}else{
		
			m_assu= c_assu_cnt;
		
			c_assu_cnt++;
		
		}
		
	}
	
	@Override
	public boolean lt(Object other_ass_o){
		
		tmsc_assumption other_ass= (tmsc_assumption)other_ass_o;
		
		// Special assumptions sort before ordinary ones, and later specials before earlier ones.
		// other_ass_o must be a tmsc_assumption.
		return(m_assu<other_ass.m_assu);
	
	}
	
	@Override
	public String toString(){
		
		Integer assu_id_int= Integer.valueOf(m_assu);
		
		String assu_id_str= assu_id_int.toString();
		
		return("#[tmsc_assumption "+assu_id_str+"]" + super.toString());
		
	}
	
	public void tms_remove_assumption(tmsc tmsc){
		
		tmsx_retract_justification(tmsc);
		
	}

	public tmsi_fact tms_get_fact(){
	
		return m_fact ;
	}
		
}
