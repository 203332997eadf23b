/*
 * Builds every server endpoint URL by appending a fixed path name to First.API_PATH. The fields
 * are static final, so each concatenation runs once, when the class is initialised, and a later
 * change to First.API_PATH leaves these strings as they were.
 */
package com.valvonex;

/**
 * Endpoint URLs, built from First.API_PATH when this class is first used (after Second sets it).
 */
public class APIC {
    public static final String API_INIT = First.API_PATH + "init";
    public static final String API_LOGIN = First.API_PATH + "login";
    public static final String API_WALLET = First.API_PATH + "wallet";
    public static final String API_DOMESTIC_TRANSFER_REQUEST = First.API_PATH + "domestic_transfer_request";
    public static final String API_DOMESTIC_TRANSFER_HISTORY = First.API_PATH + "domestic_transfer_history";
    public static final String API_SUPPORT_HISTORY = First.API_PATH + "support_history";
    public static final String API_TASK_DATA = First.API_PATH + "task_data";
    public static final String API_CLICK_CONFIG = First.API_PATH + "click_config";
    public static final String API_TASK = First.API_PATH + "task";
    public static final String API_VIDEO_TASK = First.API_PATH + "video_task";
}
