/*
 * Calls TigerApi.TigerChou2 with para[0] and returns the TigerInfo list it gives. Nothing is
 * requested when errorType is already non-null. A MyException is turned into a new errorType
 * holding its status code and message. Both paths return null.
 */
package com.elbeto.jhstore.task;

import com.elbeto.common.http.ErrorType;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.api.TigerApi;
import com.elbeto.jhstore.model.TigerInfo;

import java.util.List;

public class TigerChouTask extends BaseTask<String, Integer, List<TigerInfo>> {
    private TigerApi mApi;
    public TigerChouTask(UiChange uiChange, TigerApi api) {
        super(uiChange);
        mApi = api;
    }

    @Override
    protected List<TigerInfo> doInBackground(String... para) {
        List<TigerInfo> list = null;
        if (errorType != null) {

        } else {
            try {
                list = mApi.TigerChou2(para[0]);
            } catch (MyException e) {
                e.printStackTrace();
                errorType = new ErrorType(e.getStatusCode(), e.getMessage());
            }
        }
        return list;
    }

}
