/*
 * Declares an empty abstract BaseFragment subclass for fragments to extend.
 */
package com.beldetor.ui.friend;

import com.beldetor.ui.base.BaseFragment;

public abstract class MmAbstractFragment extends BaseFragment{
}
