/*
 * Part of the stand-in for the push service's client: a message, with its custom payload.
 */
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
