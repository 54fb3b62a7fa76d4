// Stand-in for com.warkiz.widget.SeekParams (not served by any registry): no caller reads any of
// its fields, so it carries none.
package com.warkiz.widget;

public class SeekParams {
}
