/*
 * Produces passports that read and write fields of a caller-supplied byte buffer at fixed offsets.
 * The buffer must be set non-null through setByNetPassport before any field accessor is used,
 * because the accessors index it directly; only toString checks isValid first.
 */
package com.sap.jdsr.writer;

/**
 * <p/>
 * Description 	: Class responsible for creating an IDsrPassport object.<br>
 *
 */

public class DsrFactory {

	/**
	 * Creates a new passport that stays invalid until a passport buffer is set.
	 */
	public static DsrIPassport makeDsrPassport() {
		return new DsrIPassport() {
			/**
			 * This variable represents ONLY the NET Passport whithout
			 * any surrounding tags
			 */
			private byte[] passport = null;

			
			// Keeps the caller's array itself rather than a copy, so setTraceFlag writes into that
			// array; passing null makes the passport invalid again.
			public boolean setByNetPassport(byte[] button) {
				passport = button;
				return passport == null ? false : true;
			}

			public byte[] getNetPassport() {
				return passport;
			}

			
			public boolean isValid() {
				return passport == null ? false : true;
			}

			
			public String getTransId() {
				// Each text field is a fixed-width slice decoded with the platform default charset
				// and trimmed; a null or too-short buffer throws.
				return new 	String(passport,149, 32).trim();
			}

			
			public String getCompName() {
				return new String (passport, 9, 32).trim();
			}

			
			public String getPrevCompName() {
				return new String (passport, 117, 32).trim();
			}

			
			public String getUserId() {
				return new String (passport, 43, 32).trim();
			}

			
			public void setTraceFlag(int aTraceFlag) {
				// Stores the flag as two big-endian bytes and drops bits above 16; for example
				// 0x0104 puts 1 in byte 7 and 4 in byte 8.
				passport[8] = (byte)(aTraceFlag & 255);
				passport[7] = (byte)((aTraceFlag >> 8) & 255);
			}

			
			public int getTraceFlag() {
				return (passport[7] << 8) + (passport[8] & 255);
			}

			
			public boolean isSATSetInTraceFlag() {
				// Bit 4 of byte 7 is bit value 1024 of the trace flag, so a flag of 1024 gives
				// true.
				return (passport[7] & 4) == 0 ? false : true;
			}

			
			public String getAction() {
				return new String (passport, 75, 40).trim();
			}

			
			public int getActionType() {
				return  (passport[115] << 8) + (passport[116] & 255);
			}

			
			public int getService() {
				return  (passport[41] << 8) + (passport[42] & 255);
			}

			
			public String toString() {
				if(isValid()) {
					return	"SAP-PASSPORT Ver. " + passport[4] +
						   	"\nTransId = \"" + this.getTransId() + "\"" +
							"\nTraceFlag = " + getTraceFlag() +
							"\nCompName = \"" + getCompName() + "\"" +
							"\nPrevCompName = \"" + getPrevCompName() + "\"" +
							"\nUserId = \"" + getUserId() + "\"" +
							"\nAction = \"" + getAction() + "\"" +
							"\nActionType = " + getActionType() +
							"\nService = " + getService();
				} else {
					return "Invalid Passport !";
				}
			}
		};
	}
}
