package com.brivovo.zzyzy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivovo.zzyzy.bean.Business;

/**
 * Shows the business description. setBundle must be called before the fragment is added; it keeps
 * the bundle as the fragment's arguments, so that a recreated fragment has it too.
 */
public class BusinessInfoFragment extends Fragment {
    private Business business;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_info_fragment, null);
        business = (Business) getArguments().getSerializable("business");
        TextView business_info_content = (TextView) view
                .findViewById(R.id.business_info_content);
        // Two leading spaces indent the first line of the description.
        business_info_content.setText("  " + business.getBusinessdesc());
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setBundle(Bundle bundle) {
        setArguments(bundle);
    }
}
