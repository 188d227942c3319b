package com.renvenix.goloz.tools;

/**
 * It defines the status code of the application,the goloz moudles,http moudles state
 * **/
public final class StateCode {

    /**
     * success
     */
    public static final int ERROR_SUCCESS = 0;

    /**
     * HTTP REQUEST success
     */
    public static final int HTTP_REQUEST_SUCCESS = 4;

    /**
     * fail
     */
    public static final int ERROR_FAIL = -1;

    /**
     * HTTP REQUEST fail
     */
    public static final int HTTP_REQUEST_FAIL = 3;

    /**
     * decode data failed
     */
    public static final int DECODE_DATA_FAIL = 5;

    /**
     * Http returns data is incorrect
     */
    public static final int HTTP_ERROR_DATA = 6;

    /**
     * http no date
     */
    public static final int HTTP_NO_DATA = 7;

    /**
     * There has no information of satisfaction
     */
    public static final int HTTP_SEARCH_ACTION_FAIL = 8;

    /**
     * connect goloz wifi succ
     */
    public static final int GOLOWIFI_SETTING_SUCC = 20;

    /**
     * connect goloz wifi fail
     */
    public static final int GOLOWIFI_SETTING_FAIL = 21;

    /**
     * query goloz info  succ
     */
    public static final int GOLOWIFI_QUERY_SUCC = 22;

    /**
     * query goloz info  fail
     */
    public static final int GOLOWIFI_QUERY_FAIL = 23;

    /**
     * serial no error
     */
    public static final int GOLOWIFI_SERIAL_NO_ERROR = 24;

    /**
     * connect sucessfull
     */
    public static final int SOKCET_CONNECT_SUCCESS = 0;
    /**
     * connect fail
     */
    public static final int SOCKET_CONNECT_FIAL = -1;

    /**
     * read data fail...
     */
    public static final int SOCKET_READ_DATA_FIAL = 1000;

    /**
     * read data success...
     */
    public static final int SOCKET_READ_DATA_SUCCESS = 1001;

    /**
     * connect goloz wifi error pls check the map or goloz...
     */
    public static final int SOCKET_CONNECT_ERROR_NONE = 1003;

    /**
     * connect goloz wifi error pls check the parament is correct or not...
     */
    public static final int SOCKET_CONNECT_ERROR_PARAMENTER_INVALID = 1004;

    /**
     * connect goloz wifi error pls check the goloz ip address...
     */
    public static final int SOCKET_CONNECT_ERROR_HOST_INVALID = 1005;

    /**
     * connect goloz wifi error, connection timed out...
     */
    public static final int SOCKET_CONNECT_ERROR_TIMEOUT = 1006;

    /**
     * when we wait the socket return the data it expired...
     */
    public static final int SOCKET_ERROR_WAITED_TIMEOUT = 1009;

    /**
     * get input stream failed the link is invalid
     */
    public static final int SOCKET_CONNECT_ERROR_GET_STREAM_INVALID = 1007;

    /**
     * get output stream  is null
     */
    public static final int SOCKET_CONNECT_ERROR_OUT_STREAM_NULL = 1007;

    /**
     * get output  failed...
     */
    public static final int SOCKET_CONNECT_ERROR_OUT_IOEXCEPTION = 1008;

}
