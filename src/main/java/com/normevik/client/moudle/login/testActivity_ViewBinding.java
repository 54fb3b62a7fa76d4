/*
 * Defines a binding for testActivity that binds no views. Both the activity constructor and the
 * View constructor pass control to the Context constructor, which does nothing, and unbind has
 * nothing to release.
 */
package com.normevik.client.moudle.login;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

public class testActivity_ViewBinding implements Unbinder {
  @UiThread
  public testActivity_ViewBinding(testActivity target) {
    // The activity is passed as its own Context.
    this(target, target);
  }

  @Deprecated
  @UiThread
  public testActivity_ViewBinding(testActivity target, View source) {
    // Uses the context of the source view, so source must not be null.
    this(target, source.getContext());
  }

  @UiThread
  public testActivity_ViewBinding(testActivity target, Context context) {
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
