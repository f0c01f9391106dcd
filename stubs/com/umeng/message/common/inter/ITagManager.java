/*
 * Part of the stand-in for the push service's client (the service can't be had here).
 */
package com.umeng.message.common.inter;
public interface ITagManager {
    class Result {
    }
}
