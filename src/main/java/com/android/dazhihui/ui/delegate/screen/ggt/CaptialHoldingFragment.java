package com.android.dazhihui.ui.delegate.screen.ggt;

/**
 * The Stock Connect holdings table (argument "category", 12654), coloured by profit.
 */
public class CaptialHoldingFragment extends GgtQueryFragment {

    @Override
    public void initState() {
        specialColorMode = true;
    }
}
