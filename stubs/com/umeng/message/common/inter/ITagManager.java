/*
 * Part of the stand-in for the push service's client: the result a tag request answers with.
 */
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
    }
}
