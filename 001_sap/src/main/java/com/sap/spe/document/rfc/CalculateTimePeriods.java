package com.sap.spe.document.rfc;

import com.sap.conn.jco.JCoTable;
import com.sap.sxe.sys.SAPDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the data of the time periods of the items from the tables of a call.
 */
public final class CalculateTimePeriods
{
    private CalculateTimePeriods()
    {
    }

    /**
     * Reads the holidays, one per row as yyyyMMdd in the first field; blank rows are skipped.
     *
     * @param holidays the table, may be null
     * @return the holidays in the order of the rows
     */
    public static SAPDate[] getHolidays(JCoTable holidays)
    {
        List dates = new ArrayList();
        if (holidays != null)
        {
            for (int i = 0; i < holidays.getNumRows(); i++)
            {
                holidays.setRow(i);
                String date = holidays.getString(0).trim();
                if (date.length() > 0)
                {
                    dates.add(SAPDate.parseYYYYMMDD(date));
                }
            }
        }
        return (SAPDate[]) dates.toArray(new SAPDate[dates.size()]);
    }
}
