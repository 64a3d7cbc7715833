/*
 * Shows the logged-in member's profile on a titled page with the back button hidden. It runs only
 * for member accounts that have a Member object. Views are filled by reflection: each Member field
 * whose InjectMsg title is set names the TextView that shows it. Any failure during setup is
 * logged and leaves the page partly filled.
 */
package com.renvera.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvera.AppBase;
import com.renvera.R;
import com.renvera.domain.InjectMsg;
import com.renvera.domain.Member;
import com.renvera.domain.Operator;

import java.lang.reflect.Field;

public class MemberDetailFragment extends BaseSearchFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search, container, false);
        // setViewLayout (from the base class) prepares the search layout; init later places the
        // profile view into it through setView.
        setViewLayout(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Member member = AppBase.operator.member;
        if (AppBase.operator.type == Operator.TYPE_MEMBER && member != null) {
            try {
                init(member);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each declared Member field with an InjectMsg title other than -1, that title is used as
     * a view id. The matching TextView gets parseData of the field's value.
     */
    private void init(Member member) throws Exception {
        setView(null, View.inflate(mainActivity, R.layout.memberdetail, null),
                null);
        ((TextView) mainView.findViewById(R.id.search_title_text))
                .setText("个人信息");
        // INVISIBLE hides the back button but keeps its space, so the title does not shift.
        mainView.findViewById(R.id.search_back).setVisibility(View.INVISIBLE);
        Field[] fields = Member.class.getDeclaredFields();
        for (Field f : fields) {
            InjectMsg in = f.getAnnotation(InjectMsg.class);
            if (in != null) {
                if (in.title() != -1) {
                    ((TextView) mainView.findViewById(in.title()))
                            .setText(parseData(f.get(member), f.getName()));
                }
            }
        }
    }
}
