/*
 * Builds a pinyin-sorted, de-duplicated list of cities from the ContactsInfo entries passed in the
 * "data" extra. A letter sidebar jumps through that list, and a search overlay filters the same
 * cities by keyword. onCreate must run initViews before initData and refreshCityList, because the
 * list and sidebar are looked up there. The main adapter and the search adapter both post the
 * chosen CityData to the shared adapterHandler, which returns its code and name as "citycode" and
 * "city" and finishes. cityList holds the full sorted set, while searchResultList is replaced on
 * each keyword change and cleared when the overlay closes.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.bean.CityData;
import com.cyvonia.kzwlg.enterpriseclient.bean.ContactsInfo;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters.SearchGoodsAddrCityAdapter;
import com.cyvonia.kzwlg.enterpriseclient.shipnow.adapters.SelectGoodsAddrCityAdapter;
import com.cyvonia.kzwlg.enterpriseclient.util.Helper;
import com.cyvonia.kzwlg.enterpriseclient.util.Pinyin4jUtil;
import com.cyvonia.kzwlg.enterpriseclient.view.SideBar;
import com.cyvonia.kzwlg.enterpriseclient.xzqh.bean.XzqhInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 货源地址城市搜索列表页
 */
public class SelectGoodsAddrCityActivity extends Activity {

    private RelativeLayout rl_title, rl_searchaddr, rl_search_titlebar;
    private ImageView img_titleback;
    private TextView tv_keyword, tv_shortLetterDialog, tv_cancel_search;
    private ListView lv_citys, lv_search_addr;
    private SideBar sidebar;

    private SJYZApp mApp;
    private LayoutProportion layoutProportion;
    private EditText edt_search_keyword;

    /**
     * Every accepted city, sorted by first letter once initData has run; the search reads it but
     * never modifies it.
     */
    private List<CityData> cityList = new ArrayList<CityData>();
    /**
     * Replaced by a fresh list on each non-empty keyword, and cleared in place when the keyword
     * empties or the overlay closes.
     */
    private List<CityData> searchResultList = new ArrayList<CityData>();

    private SelectGoodsAddrCityAdapter cityListAdapter;
    private SearchGoodsAddrCityAdapter searchAdapter;
    private ArrayList<ContactsInfo> addrList;

    /**
     * Keyed by city code, so several addresses in the same city add only one row, and a later
     * duplicate is skipped before any pinyin work.
     */
    private HashMap<String, CityData> addedCitys = new HashMap<String, CityData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods_addr_city);
        mApp = (SJYZApp) this.getApplication();
        layoutProportion = mApp.getProportion();
        initViews();
        // When the extra is missing this is null, initData then leaves cityList empty, and the
        // list shows no rows.
        addrList = (ArrayList<ContactsInfo>) this.getIntent().getSerializableExtra("data");
        initData();
        refreshCityList(cityList);
    }

    private void initViews() {
        rl_title = (RelativeLayout) findViewById(R.id.title);
        rl_title.getLayoutParams().height = layoutProportion.titleH;
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        tv_keyword = (TextView) findViewById(R.id.tv_keyword);
        lv_citys = (ListView) findViewById(R.id.lv_citys);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        tv_shortLetterDialog = (TextView) findViewById(R.id.tv_dialog);
        rl_searchaddr = (RelativeLayout) findViewById(R.id.rl_searchaddr);
        rl_search_titlebar = (RelativeLayout) findViewById(R.id.rl_search_titlebar);
        rl_search_titlebar.getLayoutParams().height = layoutProportion.titleH;
        edt_search_keyword = (EditText) findViewById(R.id.edt_search_keyword);
        tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
        lv_search_addr = (ListView) findViewById(R.id.lv_search_addr);

        img_titleback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        sidebar.setTextView(tv_shortLetterDialog);
        sidebar.setOnTouchingLetterChangedListener(new SidebarListener());
        tv_keyword.setOnClickListener(new ShowSearchLayout());
        tv_cancel_search.setOnClickListener(new HideSearchLayout());

        edt_search_keyword.addTextChangedListener(new KeywordsEditWatcher());
        // The empty listener makes the overlay consume taps, so touches on it do not reach the
        // city list underneath.
        rl_searchaddr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 屏蔽点击事件
            }
        });

    }

    private void initData() {
        // Each address is filtered in order: history entries are dropped, then those whose city
        // code Helper cannot resolve, then cities already added.
        if (addrList != null && addrList.size() > 0) {
            for (int i = 0; i < addrList.size(); i++) {
                if ("historyid".equals(addrList.get(i).getOrganizationId()) || addrList.get(i).isHistoryAddr()) {
                    continue;
                }
                XzqhInfo formatCity = Helper.getFormatCity(this, addrList.get(i).getCityCode());
                if (formatCity == null) {
                    continue;
                }
                if (addedCitys.containsKey(formatCity.getCode())) {
                    continue;
                }
                CityData city = new CityData();
                city.setCode(formatCity.getCode());
                city.setName(formatCity.getName());
                // The first letter of the full spelling becomes the sort and section key, and an
                // empty spelling files the city under "#".
                String fullChars = Pinyin4jUtil.getFullSpell(city.getName());// 全拼
                if (TextUtils.isEmpty(fullChars)) {
                    city.setSortLetters("#");
                } else {
                    city.setSortLetters(fullChars.substring(0, 1).toUpperCase(Locale.getDefault()));
                }
                // Builds an initials string one character at a time, so a two-character name
                // yields two head chars joined together; the keyword search matches against this
                // string.
                String charStr = new String();
                for (int namestart = 0; namestart < city.getName().length(); namestart++) {
                    String temp_name = city.getName().substring(namestart, namestart + 1);
                    String headChar = Pinyin4jUtil.getPinYinHeadChar(temp_name);
                    charStr = charStr + headChar;
                }
                city.setSortLetters_4_search(charStr);
                city.setFullChar(fullChars.toUpperCase(Locale.getDefault()));
                cityList.add(city);
                addedCitys.put(city.getCode(), city);
            }
            // The comparator looks only at the sort letter, and Collections.sort is stable, so
            // cities sharing a letter keep the order their addresses arrived in.
            Collections.sort(cityList, new PinyinComparator());
        }
    }

    /**
     * Always reveals the sidebar and builds a new adapter over the given list; adapterHandler lets
     * a row tap return a result.
     */
    private void refreshCityList(List<CityData> lists) {
        sidebar.setVisibility(View.VISIBLE);
        cityListAdapter = new SelectGoodsAddrCityAdapter(this, lists, adapterHandler);
        lv_citys.setAdapter(cityListAdapter);
    }

    /**
     * msg.obj is the tapped CityData; a null object is ignored and the activity stays open.
     */
    private Handler adapterHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            CityData city = (CityData) msg.obj;
            if (city != null) {
                Intent intent = new Intent();
                intent.putExtra("citycode", city.getCode());
                intent.putExtra("city", city.getName());
                SelectGoodsAddrCityActivity.this.setResult(RESULT_OK, intent);
                SelectGoodsAddrCityActivity.this.finish();
            }
            return true;
        }
    });

    private class HideSearchLayout implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Hiding runs before the text is cleared, so setText("") then fires
            // KeywordsEditWatcher with an empty keyword, which clears the already empty results
            // again.
            hideSearchLayout();
            edt_search_keyword.setText("");
        }

    }

    /**
     * Closes the overlay and empties the results in place so the search adapter shows nothing if
     * the overlay is reopened, then dismisses the keyboard.
     */
    private void hideSearchLayout() {
        rl_searchaddr.setVisibility(View.GONE);
        if (searchResultList != null) {
            searchResultList.clear();
            lv_search_addr.setVisibility(View.GONE);
            if (searchAdapter != null) {
                searchAdapter.updateData(searchResultList);
            }
        }
        Helper.hideKeyboard(SelectGoodsAddrCityActivity.this, edt_search_keyword);
    }

    private class ShowSearchLayout implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            rl_searchaddr.setVisibility(View.VISIBLE);
            edt_search_keyword.requestFocus();
            try {
                InputMethodManager imm = (InputMethodManager) edt_search_keyword.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput opens the keyboard for the focused field; a failure is only
                // logged, and the overlay stays shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class KeywordsEditWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s and trims it, so a keyword made only of spaces counts
            // as empty and hides the results.
            String keywords = edt_search_keyword.getText().toString().trim();
            if (!TextUtils.isEmpty(keywords)) {
                searchCityByKeyword(keywords);
            } else {
                if (searchResultList != null) {
                    searchResultList.clear();
                    lv_search_addr.setVisibility(View.GONE);
                    if (searchAdapter != null) {
                        searchAdapter.updateData(searchResultList);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * Tests each city against three fields in turn and adds it at most once, on the first field
     * that matches; results keep the sorted order of cityList.
     */
    private void searchCityByKeyword(String keywords) {
        List<CityData> resultList = new ArrayList<CityData>();
        // Upper-casing lets a Latin keyword such as "bj" match the upper-cased full spelling and
        // initials, while Chinese characters are unchanged and still match the name.
        String s = keywords.toUpperCase(Locale.getDefault());
        if (cityList != null && cityList.size() > 0) {
            for (CityData city : cityList) {
                if (city.getName().contains(s)) {
                    resultList.add(city);
                } else if (city.getFullChar().contains(s)) {
                    resultList.add(city);
                } else if (city.getSortLetters_4_search().toUpperCase(Locale.getDefault()).contains(s)) {
                    resultList.add(city);
                }
            }
        }
        searchResultList = resultList;

        // The adapter is created on the first search and reused afterwards, with updateData
        // swapping in each new result list.
        lv_search_addr.setVisibility(View.VISIBLE);
        if (searchAdapter != null) {
            searchAdapter.updateData(searchResultList);
        } else {
            searchAdapter = new SearchGoodsAddrCityAdapter(this, searchResultList, adapterHandler);
            lv_search_addr.setAdapter(searchAdapter);
        }
    }

    private class SidebarListener implements SideBar.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            if (cityListAdapter != null) {
                // getPositionForSection receives the first character of the touched letter; -1
                // means no city starts with it, so the list does not move.
                int position = cityListAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    if (lv_citys != null) {
                        lv_citys.setSelection(position);
                    }
                }
            }

        }

    }

    public class PinyinComparator implements Comparator<CityData> {

        @Override
        public int compare(CityData o1, CityData o2) {
            // Compares single letters, e.g. "B" sorts before "S", and "#" sorts before any
            // uppercase letter because its char code is lower.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
