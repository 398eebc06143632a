/*
 * Fetches the merchant classification list from one endpoint and parses it with
 * MoreClassifitionMoudel.MoreListParse. No request arguments are taken, so the signed map holds
 * store at most and the posted list is empty.
 */
package com.elbeto.jhstore.api;

import android.content.Context;

import com.elbeto.common.util.AppUtil;
import com.elbeto.common.util.MyException;
import com.elbeto.jhstore.MyApplication;
import com.elbeto.jhstore.R;
import com.elbeto.jhstore.model.MoreClassifitionMoudel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 
 * 商家更多分类
 * 
 */
public class MoreClassApi extends BaseApi {
	
	public MoreClassApi(Context context) {
		super(context);
		// Also assigns the context to the inherited mContext, which getMoreList reads for its
		// resources.
		mContext = context;
	}
	
	/**
	 * 获取更多分类列表
	 * @return
	 * @throws MyException
	 */
	public List<MoreClassifitionMoudel> getMoreList()throws MyException{		
        String url = String.format(mContext.getString(R.string.moreshop_classification_url), mContext.getString(R.string.host_url));
        HashMap<String, String> map = new HashMap<String, String>();

        if(AppUtil.isNotEmpty(MyApplication.shopId)) {
        	map.put("store", MyApplication.shopId);
        }
        
        List<Map.Entry<String, String>> mHashMapEntryList = AppUtil.getSortkeyConllect(map);
        // With an empty shared shopId the map is empty, the loop never runs, and secretKey is
        // passed to the request as null.
        String secretKey = null;
        for(int i = 0; i < mHashMapEntryList.size();i++){
        	if(AppUtil.isEmpty(secretKey)) {
        		secretKey = "" + String.valueOf(mHashMapEntryList.get(i));
        	} else {
        		secretKey = new StringBuilder(secretKey).append("&").append(mHashMapEntryList.get(i)).toString();
        	}
        } 
        
        // The posted list stays empty even when store is signed.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        JSONObject json = getJsonResponseByPost(url, params, secretKey);
        return MoreClassifitionMoudel.MoreListParse(json);
	}
}
