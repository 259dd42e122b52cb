/*
 * Shows eight rows, today through seven days ahead, each with a relative label, month-day, weekday
 * and lunar date, and marks the row whose index arrived as the "day" extra. A tap returns that
 * row's label as "time" and its index as "day", so a caller can pass the index back to keep the
 * mark next time. Dates are computed from the current time whenever a row is drawn.
 */
package com.cyvonia.kzwlg.enterpriseclient.shipnow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.kzwlg.enterpriseclient.LayoutProportion;
import com.cyvonia.kzwlg.enterpriseclient.R;
import com.cyvonia.kzwlg.enterpriseclient.app.SJYZApp;
import com.cyvonia.kzwlg.enterpriseclient.util.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期Activity
 */
public class SelectTimeActivity extends Activity {

    private ListView lv;
    private RelativeLayout titleLayout;
    private ImageView img_titleback;
    /**
     * Index of the row to mark as chosen, 0 (today) by default; a value outside 0 to 7 marks no
     * row.
     */
    private int day;// 传递进来的日期
    /**
     * Eight rows, positions 0 to 7, matching the eight labels in getView.
     */
    private final int count = 8;// 集合数量
    /**
     * 86,400,000 ms; setTime adds dayNum of these to the current time.
     */
    private final long day_millis = 24 * 60 * 60 * 1000;// 一天的毫秒数
    private LvAdapter adapter;
    private SJYZApp mApp;
    private LayoutProportion layoutProportion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_selection_time);
        mApp = (SJYZApp) this.getApplication();
        layoutProportion = mApp.getProportion();
        day = this.getIntent().getIntExtra("day", 0);
        initView();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        img_titleback = (ImageView) findViewById(R.id.img_titleback);
        adapter = new LvAdapter(count, SelectTimeActivity.this);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is read from the tapped row's view, e.g. position 1 returns "明天"
                // together with day 1.
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                Intent intent = new Intent();
                intent.putExtra("time", tv_time.getText());
                intent.putExtra("day", position);
                SelectTimeActivity.this.setResult(RESULT_OK, intent);
                SelectTimeActivity.this.finish();
            }
        });

        img_titleback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectTimeActivity.this.finish();

            }
        });
        titleLayout.getLayoutParams().height = layoutProportion.titleH;
    }

    private class LvAdapter extends BaseAdapter {

        private int count;
        private LayoutInflater inflater;

        public LvAdapter(int count, Context context) {
            this.count = count;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their old text and visibility, so every field and the selection mark
         * are set again on each call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.selection_time_item, parent, false);
                vh = new ViewHolder();
                vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                vh.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
                vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                vh.tv_lunar = (TextView) convertView.findViewById(R.id.tv_lunar);
                vh.img_selection = (ImageView) convertView.findViewById(R.id.img_selection);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            setTime(position, vh);/* 设置显示时间 */
            switch (position) {
            case 0:
                vh.tv_time.setText("今天");
                break;
            case 1:
                vh.tv_time.setText("明天");
                break;
            case 2:
                vh.tv_time.setText("后天");
                break;
            case 3:
                vh.tv_time.setText("三天后");
                break;
            case 4:
                vh.tv_time.setText("四天后");
                break;
            case 5:
                vh.tv_time.setText("五天后");
                break;
            case 6:
                vh.tv_time.setText("六天后");
                break;
            case 7:
                vh.tv_time.setText("七天后");
                break;
            }
            // Reads the activity's day field; e.g. with day 2 only the "后天" row shows the mark.
            if (position == day) {
                vh.img_selection.setVisibility(View.VISIBLE);
            } else {
                vh.img_selection.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * 设置时间显示
         *
         * @param dayNum
         * @param vh
         */
        private void setTime(int dayNum, ViewHolder vh) {
            // The MM-dd date and the full weekday name follow the device's default locale.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
            SimpleDateFormat weekDateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
            // e.g. dayNum 3 adds 259,200,000 ms, so the row shows the date and weekday three days
            // from now.
            long m = System.currentTimeMillis() + day_millis * dayNum;// 指定日期的毫秒数
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(m);
            vh.tv_date.setText(sDateFormat.format(calendar.getTime()));
            vh.tv_week.setText(weekDateFormat.format(calendar.getTime()));

            // 创建一个农历对象
            LunarCalendar lc = new LunarCalendar(calendar);
            // The lunar month and day, e.g. month 8 and day 15, are turned into Chinese text.
            // These locals hide the activity's field day. The selected-row check in getView still
            // reads that field.
            int mon, day;// 月份 日数
            mon = lc.getMonth();
            day = lc.getDay();
            String days = LunarCalendar.getChinaDayString(day);
            String mons = LunarCalendar.getChinaMonString(mon);
            vh.tv_lunar.setText("农历" + mons + "月" + days);
        }
    }

    private class ViewHolder {
        TextView tv_time;// 今天 明天等
        TextView tv_week;// 周一 周二等
        TextView tv_date;// 阳历日期
        TextView tv_lunar;// 农历日期
        ImageView img_selection;// 选择
    }
}
