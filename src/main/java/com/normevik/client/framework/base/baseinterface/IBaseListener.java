/*
 * Empty marker interface that listener and view contracts extend.
 */
package com.normevik.client.framework.base.baseinterface;

public interface IBaseListener {
}
