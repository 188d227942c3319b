package com.renvenix.goloz.tools;

/**
 * Numeric result codes returned by the server. Some different meanings have codes far apart, so
 * compare only against these constants.
 */
public final class ServerReturnCode {

	/**
	 * success
	 */
	public final static int SUCCESSFUL = 0;
	
	/**
	 * Token lost
	 */
	public final static int TOKEN_LOSE = 10003;


	/**
	 * password error
	 */
	public final static int PWD_ERROR = 100001;

	/**
	 *  area error
	 */
	public final static int AREA_WRONG = 40000;
	/**
	 *  version error
	 */
	public final static int VERSION_WRONG = 40001;
	
	/**
	 * The sn code has been registered
	 */
	public final static int SN_IS_BINDED = 105;
	/**
	 * The sn code has been registered and the phone numeric combination has been used
	 */
	public final static int SN_NICKNAME_ID_EQUASE = 1000002;
	/**
	 * The number combination key has been used for registration
	 */
	public final static int SN_IS_ADDED = 1000000;

	/**
	 * Already registered
	 */
	public final static int ALREADY_REGISTERED = 110001;
	/**
	 * Not yet register
	 */
	public final static int NO_REGISTERED = 100002;
	/**
	 * not bind sn
	 */
	public final static int NOT_BIND_SN = 1000003;

	/**
	 * Remember this account password
	 */
	public final static int FORGET_PWS_REGIST = 110002;
	/**
	 * Verification code sent failed! Please try again.
	 */
	public final static int SEND_CODE_FAIL = 110003;
	/**
	 * Verification code error!
	 */
	public final static int VERIFY_CODE_ERR = 110101;
	
	/**
	 * If there is already a device bound to this SN
	 */
	public final static int BIND_NO_LINE = 103;
	/**
	 * If not, the device has not been online
	 **/
	public final static int NOT_FOUND_DEVICE = 104;
	
	/**
	 * Already registered
	 */
	public final static int REGISTED = 30006;

	/**
	 * Phone untied failed
	 */
	public final static int PHONE_UNBIND_ERROR = 30030;
	
	/**
	 * Operating very frequent
	 */
	public final static int OPERATION_FREQUENT = 30031;
	
	/**
	 * Registration failed, please try again
	 */
	public final static int REGIST_DB_NOT_UNIQUE = 1024;
}
