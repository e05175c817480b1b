package com.talriza.dabenzgm.http.response;

/**
 * Base of the payloads whose "no data" reply is read as null: RequestUtil turns a non-object
 * value of this type into null. It must stay concrete, and neither Serializable nor Parcelable.
 */
public class BaseData {
}
