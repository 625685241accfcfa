/*
 * Wraps a KcmStatement behind fixed error conventions. After close, the bind methods, reset and
 * getInt throw NullPointerException, while execute, step and closeCursor return -1 and getString
 * returns null. If the statement itself throws, execute, step and closeCursor return -2. The bind
 * methods and reset rethrow NullPointerException and CMFailedException (bindBlob also rethrows
 * IllegalArgumentException), and any other exception is printed and ignored. close releases the
 * statement and drops the reference, so every later call takes the closed path.
 */
package com.alterel.util;

public class KcmWrapper {
	public static final int RESULT_NO_ROW = 0;
	public static final int RESULT_ROW = 1;

	private KcmStatement delegate = null;
	
	public KcmWrapper(KcmStatement statement) {
		this.delegate = statement;
	}

	/**
	 * Reads the field into a local and clears it even when the delegate's close throws, so
	 * repeated close calls do nothing.
	 */
	public void close() {
		KcmStatement delegate = this.delegate;
		if (delegate != null) {
			try {
				delegate.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.delegate = null;
		}
	}

	public void bindNull(int param) {	
		if (this.delegate == null) {
			throw new NullPointerException();
		}
		try {
			this.delegate.bindNull(param);
		} catch (NullPointerException ex) {
			throw ex;
		} catch (CMFailedException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void bindDouble(int param, double value) {
		if (this.delegate == null) {
			throw new NullPointerException();
		}
		try {
			this.delegate.bindDouble(param, value);
		} catch (NullPointerException ex) {
			throw ex;
		} catch (CMFailedException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void bindLong(int param, long value) {
		if (this.delegate == null) {
			throw new NullPointerException();
		}
		try {
			this.delegate.bindLong(param, value);
		} catch (NullPointerException ex) {
			throw ex;
		} catch (CMFailedException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void bindString(int param, String str) {
		if (this.delegate == null) {
			throw new NullPointerException();
		}
		try {
			this.delegate.bindString(param, str);
		} catch (NullPointerException ex) {
			throw ex;
		} catch (CMFailedException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void bindBlob(int param, byte[] blob) {
		if (this.delegate == null) {
			throw new NullPointerException();
		}
		try {
			this.delegate.bindBlob(param, blob);
		} catch (NullPointerException ex) {
			throw ex;
		} catch (IllegalArgumentException ex) {
			throw ex;
		} catch (CMFailedException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only NullPointerException propagates; any other failure is printed and 0 is returned, so a 0
	 * result can mean either a real value or a failed read.
	 */
	public int getInt(int idx) {
		if (this.delegate == null) {
			throw new NullPointerException("kcm null stmt.");
		}
		int r = 0;
		try {
			r = this.delegate.getInt(idx);
		} catch (NullPointerException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return r;
	}

	public void reset() {
		if (this.delegate == null) {
			throw new NullPointerException();
		}
		try {
			this.delegate.reset();
		} catch (NullPointerException ex) {
			throw ex;
		} catch (CMFailedException ex) {
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * A result of -1 means the statement was closed, -2 means the delegate threw, and any other
	 * value comes from the delegate.
	 */
	public int execute() {
		int r = -1;
		if (this.delegate != null) {
			try {
				r = this.delegate.execute();
			} catch (Exception ex) {
				ex.printStackTrace();
				r = -2;
			}
		}
		return r;
	}

	/**
	 * Returns null both when the statement is closed and when the read throws.
	 */
	public String getString(int idx) {
		String node = null;
		if (this.delegate != null) {
			try {
				node = this.delegate.getString(idx);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return node;
	}

	/**
	 * Uses the same -1/-2 convention as execute.
	 */
	public int step() {
		int r = -1;
		if (this.delegate != null) {
			try {
				r = this.delegate.step();
			} catch (Exception ex) {
				ex.printStackTrace();
				r = -2;
			}
		}
		return r;
	}

	/**
	 * This closes only the delegate's cursor; the statement stays held until close is called.
	 */
	public int closeCursor() {
		int r = -1;
		if (this.delegate != null) {
			try {
				r = this.delegate.closeCursor();
			} catch (Exception ex) {
				ex.printStackTrace();
				r = -2;
			}
		}
		return r;
	}
	
}
