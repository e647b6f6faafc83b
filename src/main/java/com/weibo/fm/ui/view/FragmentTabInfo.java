/*
 * Holds a tab's tag, fragment class and arguments, plus a settable reference to its fragment.
 */
package com.weibo.fm.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class FragmentTabInfo
{
  final Bundle args;
  final Class<?> clazz;
  Fragment fragment;
  final String tag;

  FragmentTabInfo(String tag, Class<?> clazz, Bundle args)
  {
    this.tag = tag;
    this.clazz = clazz;
    this.args = args;
  }
}
