/*
 * Abstract MvpView base, parameterised by presenter type, that declares no members itself.
 */
package com.sylara.mvp.support;

import com.sylara.mvp.contract.MvpContract;

public abstract class ViewBase<P extends MvpContract.Presenter> implements MvpContract.MvpView {

}
