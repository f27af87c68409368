/*
 * Fragment counterpart of BaseActivity. onCreateView stores the host activity as mContext and
 * inflates setLayout into rootView. It then calls initView, initData and initClick in that order
 * before returning the root. fvbi searches rootView, so it works from initView onward.
 */
package com.hfd.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    private View rootView;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(setLayout(), container, false);
        initView();
        initData();
        initClick();
        return rootView;
    }

    abstract protected int setLayout();

    abstract protected void initView();

    abstract protected void initData();

    abstract protected void initClick();

    protected <T extends View> T fvbi(int id) {
        return rootView.findViewById(id);
    }

    protected void showDialog(String title, String msg) {
        dialog = ProgressDialog.show(mContext, title, msg);
    }

    protected void dissmiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void toClass(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(mContext, cls).putExtras(bundle));
    }
}
