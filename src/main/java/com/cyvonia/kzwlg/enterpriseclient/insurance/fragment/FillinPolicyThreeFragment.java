/*
 * Collects and checks the main driver, an optional second driver and the accident-cover choice for
 * one step of a policy form hosted by FillInPolicyFragmentActivity. When the activity is created,
 * the fragment takes the activity's InsuranceInfo, clones it, and fills the views from the clone.
 * The coverage popup and the accident switch record their changes on that clone. When the next
 * button is pressed, NextClickListener reads the EditTexts and checks them in a fixed order,
 * toasting on the first failure. It then writes the results into the activity's original
 * InsuranceInfo and hands it back through onThirdStepFinish. hasInput lets callers ask whether
 * anything has been typed yet.
 */
package com.cyvonia.kzwlg.enterpriseclient.insurance.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.insurance.activity.FillInPolicyFragmentActivity;
import com.cyvonia.kzwlg.enterpriseclient.insurance.bean.InsuranceInfo;
import com.cyvonia.kzwlg.enterpriseclient.util.DensityUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.IdentityCardUtil;
import com.cyvonia.kzwlg.enterpriseclient.util.T;
import com.cyvonia.kzwlg.enterpriseclient.view.SlipButton;

/**
 * Fragment for this step; initUI runs only while mView is unset, so the view and the popup built
 * there are reused for the life of the instance.
 */
public class FillinPolicyThreeFragment extends Fragment {

    private Button btn_next;
    private SlipButton sBtn_buyaccident;

    private View mView;

    private RelativeLayout addDriver2Layout;
    private LinearLayout driver2Layout;
    private LinearLayout accidentCoverageLayout;
    /**
     * True once the second-driver section is visible, either from saved data in initByData or from
     * a tap on addDriver2Layout; nothing in this class sets it back to false.
     */
    private boolean hasDriver2;
    /**
     * Set by NextClickListener: true when the visible second-driver section has any input, false
     * when it is entirely blank; driver-2 values and an accident count of 2 are written only when
     * both flags are true.
     */
    private boolean hasFillDriver2;

    /**
     * Each driver-1 field has an EditText and a read-only TextView twin; initByData shows one of
     * each pair but fills the EditText in both cases, because validation reads only EditTexts.
     */
    private EditText edt_driver1Name;
    private EditText edt_driver1Phone;
    private EditText edt_driver1Id;
    private EditText edt_drivingyears1;

    private TextView tv_driver1Name;
    private TextView tv_driver1Phone;
    private TextView tv_driver1Id;
    private TextView tv_drivingyears1;


    private EditText edt_driver2Name;
    private EditText edt_driver2Phone;
    private EditText edt_driver2Id;
    private EditText edt_drivingyears2;

    private TextView tv_accidentcoverage;

    /**
     * Built once in initUI and shown again for every tap on the coverage label.
     */
    private PopupWindow popupWindow;

    /**
     * The host activity's object; only NextClickListener writes to it, and only after every check
     * passes.
     */
    private InsuranceInfo insuranceInfo;
    /**
     * Result of insuranceInfo.clone(), used to fill the views; the coverage popup and the accident
     * switch record their choices here, not in insuranceInfo.
     */
    private InsuranceInfo insuranceInfo4save;

    /**
     * Both flags start false, so the second-driver section stays hidden until saved data or a tap
     * reveals it.
     */
    public FillinPolicyThreeFragment() {
        hasDriver2=false;
        hasFillDriver2=false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the support Fragment lifecycle this runs after onCreateView, so the view fields that
        // initByData touches are already assigned.
        onFirstTimeLaunched();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once; on later calls the cached view is detached from its old
        // parent, because a View that still has a parent cannot be added to a new container.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = initUI(inflater, container);
        }
        return mView;
    }

    protected void onFirstTimeLaunched() {
        // The cast requires the host to be FillInPolicyFragmentActivity; any other host throws
        // ClassCastException here.
        insuranceInfo = ((FillInPolicyFragmentActivity)getActivity()).getInsuranceInfo();
        // initByData and the listeners work on the object returned by clone, while the submit
        // handler writes to insuranceInfo.
        insuranceInfo4save = insuranceInfo.clone();
        initByData(insuranceInfo4save);
    }

    /**
     * Pushes each stored value into its views and decides per field whether it can be edited, then
     * sets the second-driver section, the coverage label and the accident switch.
     */
    private void initByData(InsuranceInfo insuranceInfo2) {
        // Fields already known from a waybill are shown read-only
        if (TextUtils.isEmpty(insuranceInfo2.getWaybillId()) || TextUtils.isEmpty(insuranceInfo2.getDriverName1())) {
            edt_driver1Name.setText(insuranceInfo2.getDriverName1());
            edt_driver1Name.setVisibility(View.VISIBLE);
            tv_driver1Name.setVisibility(View.GONE);
        } else {
            tv_driver1Name.setText(insuranceInfo2.getDriverName1());
            edt_driver1Name.setVisibility(View.GONE);
            tv_driver1Name.setVisibility(View.VISIBLE);
            // The hidden EditText still gets the name, so NextClickListener, which reads only
            // EditTexts, submits it unchanged.
            edt_driver1Name.setText(insuranceInfo2.getDriverName1());
        }

        // Years count as known only when positive; with no waybill id, or with years of 0 or less,
        // the editable field is shown, left blank for non-positive values so 0 never appears as
        // typed input.
        if (TextUtils.isEmpty(insuranceInfo2.getWaybillId()) || !(insuranceInfo2.getDrivingYears1() > 0)) {
            if (insuranceInfo2.getDrivingYears1() > 0) {
                edt_drivingyears1.setText(insuranceInfo2.getDrivingYears1() + "");
            }
            else {
                edt_drivingyears1.setText("");
            }
            edt_drivingyears1.setVisibility(View.VISIBLE);
            tv_drivingyears1.setVisibility(View.GONE);
        } else {
            tv_drivingyears1.setText(insuranceInfo2.getDrivingYears1() + "");
            edt_drivingyears1.setVisibility(View.GONE);
            tv_drivingyears1.setVisibility(View.VISIBLE);
            edt_drivingyears1.setText(insuranceInfo2.getDrivingYears1() + "");
        }

        if (TextUtils.isEmpty(insuranceInfo2.getWaybillId()) || TextUtils.isEmpty(insuranceInfo2.getDriverPhone1())) {
            edt_driver1Phone.setText(insuranceInfo2.getDriverPhone1());
            edt_driver1Phone.setVisibility(View.VISIBLE);
            tv_driver1Phone.setVisibility(View.GONE);
        } else {
            tv_driver1Phone.setText(insuranceInfo2.getDriverPhone1());
            edt_driver1Phone.setVisibility(View.GONE);
            tv_driver1Phone.setVisibility(View.VISIBLE);
            edt_driver1Phone.setText(insuranceInfo2.getDriverPhone1());
        }

        if (TextUtils.isEmpty(insuranceInfo2.getWaybillId()) || TextUtils.isEmpty(insuranceInfo2.getDriverIdNo1())) {
            edt_driver1Id.setText(insuranceInfo2.getDriverIdNo1());
            edt_driver1Id.setVisibility(View.VISIBLE);
            tv_driver1Id.setVisibility(View.GONE);
        } else {
            tv_driver1Id.setText(insuranceInfo2.getDriverIdNo1());
            edt_driver1Id.setVisibility(View.GONE);
            tv_driver1Id.setVisibility(View.VISIBLE);
            edt_driver1Id.setText(insuranceInfo2.getDriverIdNo1());
        }

        // Second-driver fields can always be edited; years of 0 or less leave that field untouched
        // rather than showing 0.
        edt_driver2Name.setText(insuranceInfo2.getDriverName2());
        if (insuranceInfo2.getDrivingYears2()>0) {
            edt_drivingyears2.setText(insuranceInfo2.getDrivingYears2() + "");
        }
        edt_driver2Phone.setText(insuranceInfo2.getDriverPhone2());
        edt_driver2Id.setText(insuranceInfo2.getDriverIdNo2());
        // The section opens only when a second-driver name is stored; a phone or id alone leaves
        // it collapsed, though those fields are already filled.
        if (!TextUtils.isEmpty(insuranceInfo2.getDriverName2())) {
            hasDriver2=true;
            addDriver2Layout.setVisibility(View.GONE);
            driver2Layout.setVisibility(View.VISIBLE);
        }

        // Maps stored coverage to the label the popup uses: 100000 is above 50001 and gets the
        // 100000 label, 50000 falls into the second branch, and 0 or 1 leaves the label blank,
        // which the submit handler rejects when accident cover is on.
        if (insuranceInfo2.getAccidentCoverage()>50001) {
            tv_accidentcoverage.setText("十万");
        }
        else if (insuranceInfo2.getAccidentCoverage()>1) {
            tv_accidentcoverage.setText("五万");
        }
        else {
            tv_accidentcoverage.setText("");
        }
        // The switch and the coverage row show whether accident cover was bought.
        sBtn_buyaccident.setStatus(insuranceInfo2.isBuyAccident());
        accidentCoverageLayout.setVisibility(insuranceInfo2.isBuyAccident() ? View.VISIBLE : View.GONE);


    }

    /**
     * Inflates the layout without attaching it, looks up every view this class uses and wires the
     * listeners; the popup is built before the coverage label gets the listener that shows it.
     */
    private View initUI(LayoutInflater inflater, ViewGroup container) {

        View contet = inflater.inflate(R.layout.fillinpolicythree_fragment, container, false);

        edt_driver1Name = (EditText) contet.findViewById(R.id.edt_driver1Name);
        edt_drivingyears1 = (EditText) contet.findViewById(R.id.edt_drivingyears1);
        edt_driver1Phone = (EditText) contet.findViewById(R.id.edt_driver1Phone);
        edt_driver1Id = (EditText) contet.findViewById(R.id.edt_driver1Id);

        tv_driver1Name = (TextView) contet.findViewById(R.id.tv_driver1Name);
        tv_drivingyears1 = (TextView) contet.findViewById(R.id.tv_drivingyears1);
        tv_driver1Phone = (TextView) contet.findViewById(R.id.tv_driver1Phone);
        tv_driver1Id = (TextView) contet.findViewById(R.id.tv_driver1Id);

        edt_driver2Name = (EditText) contet.findViewById(R.id.edt_driver2Name);
        edt_drivingyears2 = (EditText) contet.findViewById(R.id.edt_drivingyears2);
        edt_driver2Phone = (EditText) contet.findViewById(R.id.edt_driver2Phone);
        edt_driver2Id = (EditText) contet.findViewById(R.id.edt_driver2Id);
        driver2Layout = (LinearLayout) contet.findViewById(R.id.driver2InfoLayout);

        btn_next = (Button) contet.findViewById(R.id.btn_next);
        sBtn_buyaccident = (SlipButton) contet.findViewById(R.id.sButton_buyaccident);

        tv_accidentcoverage = (TextView) contet.findViewById(R.id.tv_accidentcoverage);
        addDriver2Layout = (RelativeLayout) contet.findViewById(R.id.addDriver2Layout);
        accidentCoverageLayout = (LinearLayout) contet.findViewById(R.id.accidentcoverage);

        addDriver2Layout.setOnClickListener(new ShowDriver2InfoListener());
        btn_next.setOnClickListener(new NextClickListener());

        initPopWindow();
        tv_accidentcoverage.setOnClickListener(new SelectUnitOnClick());

        sBtn_buyaccident.setOnChangedListener(new BuyAccidentChangeListener());


        return contet;
    }

    /**
     * Reports whether any driver field holds input: a non-empty name, phone or id, or driving
     * years that parse to a positive int. Driver-2 fields count only once the second section is
     * shown. Returns false while the views are not yet created.
     */
    public boolean hasInput() {
        boolean result = false;
        if (edt_driver1Name != null && edt_driver1Phone != null
                && edt_driver1Id != null && edt_drivingyears1 != null) {
            if (!hasDriver2
                    || (edt_driver2Name != null && edt_driver2Phone != null
                    && edt_driver2Id != null && edt_drivingyears2 != null)) {
                String driver1Name = edt_driver1Name.getText().toString();
                String driver1Phone = edt_driver1Phone.getText().toString();
                String driver1Id = edt_driver1Id.getText().toString();
                String driver2Name = edt_driver2Name.getText().toString();
                String driver2Phone = edt_driver2Phone.getText().toString();
                String driver2Id = edt_driver2Id.getText().toString();

                if (!TextUtils.isEmpty(driver1Name)) {
                    result = true;
                }
                else {
                    // Years are checked only when the name is empty; checking stops at the first
                    // field found with input.
                    int driverAge1=0;

                    try {
                        driverAge1 = Integer.parseInt(edt_drivingyears1
                                .getText().toString());
                    } catch (Exception e) {
                        // Text such as "abc" or "" fails to parse, and as a side effect of this
                        // query the field is cleared; the value stays 0 and counts as no input.
                        edt_drivingyears1.setText("");
                    }
                    // For example, "3" counts as input, while "0" or "-2" does not.
                    if (driverAge1>0) {
                        result = true;
                    }
                    else if (!TextUtils.isEmpty(driver1Phone)) {
                        result = true;
                    }
                    else if (!TextUtils.isEmpty(driver1Id)) {
                        result = true;
                    }
                    else if (hasDriver2) {
                        if (!TextUtils.isEmpty(driver2Name)) {
                            result = true;
                        }
                        else {
                            int driverAge2=0;
                            try {
                                driverAge2 = Integer.parseInt(edt_drivingyears2
                                        .getText().toString());
                            } catch (Exception e) {
                                edt_drivingyears2.setText("");
                            }
                            if (driverAge2>0) {
                                result = true;
                            }
                            else if (!TextUtils.isEmpty(driver2Phone)) {
                                result = true;
                            }
                            else if (!TextUtils.isEmpty(driver2Id)) {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Shows the coverage popup at absolute screen coordinates; focusable and outside-touchable are
     * set after it is shown, so update() is called to apply them to the window already on screen.
     */
    public void showPop(View view,int x,int y){

        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,x,y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }


    private void initPopWindow() {
        // Inflated with a null root because the popup has no parent; the window wraps its content.
        View popView=LayoutInflater.from(getActivity()).inflate(R.layout.supply_price_unit_popup_bg,null);
        popupWindow=new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Color 0 is fully transparent, so only the popup layout's own background shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        TextView tv_single = (TextView) popView.findViewById(R.id.tv_ton);
        final TextView tv_all = (TextView) popView.findViewById(R.id.tv_cube);

        // The layout's two rows are relabelled as coverage choices; PopItemOnClick treats rl_ton
        // as 50000 and any other row as 100000.
        tv_single.setText("五万");
        tv_all.setText("十万");

        RelativeLayout rl_price_type_single = (RelativeLayout) popView.findViewById(R.id.rl_ton);
        RelativeLayout rl_price_type_all = (RelativeLayout) popView.findViewById(R.id.rl_cube);

        // Each row gets its own listener instance; these hold no state and tell the rows apart by
        // view id.
        rl_price_type_single.setOnClickListener(new PopItemOnClick());
        rl_price_type_all.setOnClickListener(new PopItemOnClick());

    }

    /**
     * Opens the coverage popup just below the tapped label and slightly to its left, and hides the
     * soft keyboard.
     */
    public class SelectUnitOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int[] location=new int[2];

            // The label's top-left on screen is moved down 33 dp and left 10 dp after conversion
            // to pixels; for example, a label at (200, 400) with conversions of 66 and 20 px opens
            // the popup at (180, 466).
            v.getLocationOnScreen(location);
            int popx=location[0];
            int popy=location[1];
            popy+=DensityUtil.dip2px(getActivity(),33);
            popx-=DensityUtil.dip2px(getActivity(), 10);

            showPop(v,popx,popy);

            // Every driver EditText is passed in turn, because any of them may hold focus when the
            // label is tapped.
            Helper.hideKeyboard(getActivity(), edt_driver1Id);
            Helper.hideKeyboard(getActivity(), edt_driver1Name);
            Helper.hideKeyboard(getActivity(), edt_driver1Phone);
            Helper.hideKeyboard(getActivity(), edt_driver2Id);
            Helper.hideKeyboard(getActivity(), edt_driver2Name);
            Helper.hideKeyboard(getActivity(), edt_driver2Phone);
            Helper.hideKeyboard(getActivity(), edt_drivingyears1);
            Helper.hideKeyboard(getActivity(), edt_drivingyears2);
        }
    }

    /**
     * Reveals the second-driver section; its fields stay as initByData left them, and if all are
     * blank on submit the section is treated as no second driver.
     */
    private class ShowDriver2InfoListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            hasDriver2=true;
            addDriver2Layout.setVisibility(View.GONE);
            driver2Layout.setVisibility(View.VISIBLE);

        }

    }

    private class PopItemOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The choice is stored on the clone and shown on the label; when the form is
            // submitted, only the label text is read.
            if (v.getId() == R.id.rl_ton) {
                insuranceInfo4save.setAccidentCoverage(50000);
                if (tv_accidentcoverage != null) {
                    tv_accidentcoverage.setText("五万");
                }
            }
            else {
                insuranceInfo4save.setAccidentCoverage(100000);
                if (tv_accidentcoverage != null) {
                    tv_accidentcoverage.setText("十万");
                }
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Mirrors the switch state into the clone and shows the coverage row only while accident cover
     * is on; the null checks skip the row if it is not yet bound.
     */
    private class BuyAccidentChangeListener implements SlipButton.OnChangedListener {

        @Override
        public void OnChanged(boolean CheckState) {
            insuranceInfo4save.setBuyAccident(CheckState);
            if (CheckState) {
                if (accidentCoverageLayout != null) {
                    accidentCoverageLayout.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (accidentCoverageLayout != null) {
                    accidentCoverageLayout.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Validates the form in a fixed order, toasting only the first problem, and stores the results
     * in insuranceInfo only after every check passes.
     */
    private class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Values come from the EditTexts, including the hidden ones that initByData filled
            // from waybill data.
            String driver1Name = edt_driver1Name.getText().toString();
            String driver1Phone = edt_driver1Phone.getText().toString();
            String driver1Id = edt_driver1Id.getText().toString();
            String driver2Name = edt_driver2Name.getText().toString();
            String driver2Phone = edt_driver2Phone.getText().toString();
            String driver2Id = edt_driver2Id.getText().toString();

            int driverAge1=0;
            int driverAge2=0;
            boolean buyAccident = sBtn_buyaccident.getStatus();
            // Coverage is read back from the label text rather than from the clone.
            String buyaccidentCoverage = tv_accidentcoverage.getText().toString();

            if (TextUtils.isEmpty(driver1Name)) {
                T.showShort(getActivity(), "请填写主驾姓名");
            }
            else {
                // Years that fail to parse are cleared and treated as 0, which then fails the
                // positive check below.
                try {
                    driverAge1 = Integer.parseInt(edt_drivingyears1.getText().toString());
                } catch (Exception e) {
                    edt_drivingyears1.setText("");
                    driverAge1 = 0;
                }

                // Driver-1 checks run in this order: years, phone present, phone format, id
                // present, id validity; for example, a name with years "0" stops at the years
                // toast.
                if (!(driverAge1>0)) {
                    T.showShort(getActivity(), "请填写主驾驾龄");
                }
                else if (TextUtils.isEmpty(driver1Phone)) {
                    T.showShort(getActivity(), "请填写主驾手机号");
                }
                else if (!Helper.isMobileNO(driver1Phone)) {
                    T.showShort(getActivity(), "主驾手机号不正确");
                }
                else if (TextUtils.isEmpty(driver1Id)) {
                    T.showShort(getActivity(), "请填写主驾身份证号");
                }
                else if (!new IdentityCardUtil().verify(driver1Id)) {
                    T.showShort(getActivity(), "主驾身份证号不是有效的身份证号");
                }
                else {
                    if (hasDriver2) {

                        // An entirely blank second driver is treated as not added
                        if (TextUtils.isEmpty(driver2Name)&&TextUtils.isEmpty(edt_drivingyears2.getText().toString().trim())
                                &&TextUtils.isEmpty(driver2Phone)&&TextUtils.isEmpty(driver2Id)) {
                            hasFillDriver2 = false;
                        }
                        else {
                            // Once any second-driver field has input, all four become required;
                            // each failure toasts and returns before anything is written.
                            hasFillDriver2 = true;
                            if (TextUtils.isEmpty(driver2Name)) {
                                T.showShort(getActivity(), "请填写副驾姓名");
                                return;
                            }

                            try {
                                driverAge2 = Integer.parseInt(edt_drivingyears2.getText().toString());
                            } catch (Exception e) {
                                edt_drivingyears2.setText("");
                                driverAge2 = 0;
                            }

                            if (!(driverAge2 > 0)) {
                                T.showShort(getActivity(), "请填写副驾驾龄");
                                return;
                            }
                            else if (TextUtils.isEmpty(driver2Phone)) {
                                T.showShort(getActivity(), "请填写副驾手机号");
                                return;
                            }
                            else if (!Helper.isMobileNO(driver2Phone)) {
                                T.showShort(getActivity(), "副驾手机号不正确");
                                return;
                            }
                            else if (TextUtils.isEmpty(driver2Id)) {
                                T.showShort(getActivity(), "请填写副驾身份证号");
                                return;
                            }
                            else if (!new IdentityCardUtil().verify(driver2Id)) {
                                T.showShort(getActivity(), "副驾身份证号不是有效的身份证号");
                                return;
                            }
                        }

                    }

                    // With accident cover on, an empty label (no choice made and none stored)
                    // blocks submission.
                    if (buyAccident) {
                        if (TextUtils.isEmpty(buyaccidentCoverage)) {
                            T.showShort(getActivity(), "请选择保额");
                            return;
                        }

                    }

                    // Driver 1 and the accident fields are written to the activity's object, not
                    // to the clone.
                    insuranceInfo.setDriverName1(driver1Name);
                    insuranceInfo.setDrivingYears1(driverAge1);
                    insuranceInfo.setDriverPhone1(driver1Phone);
                    insuranceInfo.setDriverIdNo1(driver1Id);

                    // A second driver never opened or left blank is written as null and 0, which
                    // clears any driver-2 data the object held before.
                    if (hasDriver2&&hasFillDriver2) {
                        insuranceInfo.setDriverName2(driver2Name);
                        insuranceInfo.setDrivingYears2(driverAge2);
                        insuranceInfo.setDriverPhone2(driver2Phone);
                        insuranceInfo.setDriverIdNo2(driver2Id);
                    }
                    else {
                        insuranceInfo.setDriverName2(null);
                        insuranceInfo.setDrivingYears2(0);
                        insuranceInfo.setDriverPhone2(null);
                        insuranceInfo.setDriverIdNo2(null);
                    }

                    insuranceInfo.setBuyAccident(buyAccident);
                    // The accident count follows the number of drivers written: 2 with a filled
                    // second driver, otherwise 1; with cover off, both count and coverage become
                    // 0.
                    if (buyAccident) {
                        if (hasDriver2&&hasFillDriver2) {
                            insuranceInfo.setAccidentNum(2);
                        }
                        else {
                            insuranceInfo.setAccidentNum(1);
                        }

                        // Only the exact 50000 label maps to 50000; any other non-empty label,
                        // such as the 100000 one, gives 100000.
                        if (buyaccidentCoverage.equals("五万")) {
                            insuranceInfo.setAccidentCoverage(50000);
                        }
                        else {
                            insuranceInfo.setAccidentCoverage(100000);
                        }
                    }
                    else {
                        insuranceInfo.setAccidentNum(0);
                        insuranceInfo.setAccidentCoverage(0);
                    }
                    ((FillInPolicyFragmentActivity)getActivity()).onThirdStepFinish(insuranceInfo);

                }
            }

        }

    }

}
