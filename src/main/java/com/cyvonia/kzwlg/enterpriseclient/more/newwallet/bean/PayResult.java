package com.cyvonia.kzwlg.enterpriseclient.more.newwallet.bean;

import android.text.TextUtils;

/**
 * The result of an Alipay payment, read from the string PayTask.pay returns: items of the form
 * key={value} joined by ";", e.g. resultStatus={9000};memo={...};result={...}.
 */
public class PayResult
{
    private static final String KEY_RESULT_STATUS = "resultStatus={";

    private String resultStatus; // 9000 成功，8000 处理中，其他为失败

    public PayResult(String rawResult)
    {
        if (TextUtils.isEmpty(rawResult))
        {
            return;
        }
        int start = rawResult.indexOf(KEY_RESULT_STATUS);
        if (start >= 0)
        {
            start += KEY_RESULT_STATUS.length();
            int end = rawResult.indexOf('}', start);
            if (end >= 0)
            {
                resultStatus = rawResult.substring(start, end);
            }
        }
    }

    /**
     * Null when the raw result carries no resultStatus.
     */
    public String getResultStatus()
    {
        return resultStatus;
    }
}
