package com.sysalor.okcut.fragment;

public abstract class BaseFragment extends android.support.v4.app.Fragment {
}
