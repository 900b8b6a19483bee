/*
 * Adds the app's common query parameters to URLs whose host is on an allow-list. isSafeDomain
 * checks a URL's host against a static list, which starts with three entries and is replaced by
 * setSafeDomains; TravelActions.updateSettingFile calls that with the server's settings.
 * decorateUrl sets aside any fragment, lets appendCommonParams add user, version, channel, device
 * and location parameters for listed hosts only, then puts the fragment back. getMainDomain picks
 * the server domain from resources, or in test mode from a stored override.
 */
package com.peltemex.travel.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.peltemex.core.net.UrlBuilder;
import com.peltemex.core.utils.ChannelUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.R;
import com.peltemex.travel.constants.Constants.DebugFlags;
import com.peltemex.travel.model.BindUserModel;
import com.peltemex.travel.model.LocationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DomainUtils {

    private static ArrayList<String> safeDomains = new ArrayList<String>();

    static {
        safeDomains.add("www.travel-app.example");
        safeDomains.add("shop.travel-app.example");
        safeDomains.add("203.0.113.10");
    }

    /**
     * Returns an empty string for a null context. In test mode a custom server saved in
     * preferences takes priority, and the test-domain resource is used only when none is stored.
     */
    public static String getMainDomain(Context context){
        String domain = "";
        if (context != null) {
            if (DebugFlags.testMode){
                domain = SPHelper.getString("config_server", "FIELD_CUSTOM_SERVER");
                if (TextUtils.isEmpty(domain)) {
                    domain = context.getString(R.string.main_domain_test);
                }
            }
            else{
                domain = context.getString(R.string.main_domain);
            }
        }

        return domain;
    }

    /**
     * A null or empty array leaves the current list as it is. Otherwise the whole list is
     * replaced, duplicates included, with no trimming here; hostMatches trims each entry when it
     * compares.
     */
    public static void setSafeDomains(String[] domains){
        if(domains != null && domains.length != 0){
            safeDomains.clear();
            for(String domain : domains){
                safeDomains.add(domain);
            }
        }
    }

    /**
     * Returns false for an empty URL, a URL with no host, or a parse exception, which is logged.
     * Example: a URL on host m.shop.travel-app.example passes because the host ends with
     * .shop.travel-app.example.
     */
    public static boolean isSafeDomain(String url){
        if(!TextUtils.isEmpty(url)) {
            try {
                String domain = Uri.parse(url).getHost();
                for (String safeDomain : safeDomains) {
                    if (!TextUtils.isEmpty(domain) && hostMatches(domain, safeDomain)) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
        return false;
    }

    private static boolean hostMatches(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = domain.trim().toLowerCase(Locale.US);
        if (d.isEmpty()) {
            return false;
        }
        // The leading dot stops a host such as xshop.travel-app.example from matching
        // shop.travel-app.example, while any deeper subdomain still matches.
        return h.equals(d) || h.endsWith("." + d);
    }

    public static String decorateUrl(String src) { return decorateUrlKeepFragment(src); }

    public static String decorateUrlKeepFragment(String src){
        if(TextUtils.isEmpty(src)) return "";

        String newUrl = src;
        try {
            //#之后的部分原样保留
            int fragPos = src.indexOf("#");
            String beforeFrag = src, afterFrag = "";
            boolean hasFrag = false;

            if(fragPos > 0){
                hasFrag = true;
                beforeFrag = src.substring(0, fragPos);
                afterFrag = src.substring(fragPos);
            }

            String begin = appendCommonParams(beforeFrag);

            if(hasFrag){
                newUrl = begin + afterFrag;
            }
            else{
                newUrl = begin;
            }
        }
        catch(Exception ex){
            LogUtils.logException(ex);
        }

        return newUrl;
    }

    private static String appendCommonParams(String src){
        String newUrl = src;

        try {
            Uri uri = Uri.parse(newUrl);
            String p = uri.getQueryParameter("p");
            String uid = uri.getQueryParameter("uid");
            // Decoration is skipped when both p and uid are already present, so decorating the
            // same URL twice does not add the parameters again.
            if(TextUtils.isEmpty(p) || TextUtils.isEmpty(uid)) {
                if (DomainUtils.isSafeDomain(newUrl)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(newUrl);

                    // Adds a separator where one is needed: '?' when there is no query yet, '&'
                    // after an existing query, and nothing when the URL already ends in '?' or
                    // '&'.
                    if (!newUrl.contains("?")) {
                        sb.append("?");
                    } else if (!newUrl.endsWith("&") && !newUrl.endsWith("?")) {
                        sb.append("&");
                    }
                    Map<String, String> params = new HashMap<>();

                    Context context = MainApplication.getInstance();

                    params.put("uid", EnvironmentUtils.getUid());
                    params.put("cver", "2.2.3");
                    params.put("source", ChannelUtils.getChannel(context));
                    // A stored bound user id replaces the uid from EnvironmentUtils, because it is
                    // written to the same map key afterwards.
                    String boundUid = BindUserModel.getStoredUserId();
                    if (!TextUtils.isEmpty(boundUid)) {
                        params.put("uid", boundUid);
                    }
                    params.put("imei", EnvironmentUtils.getImei(context));
                    params.put("p", EnvironmentUtils.getP(context));

                    LocationModel locationModel = (LocationModel) MainApplication.getExtra("key_location");
                    if (locationModel != null) {
                        params.put("la", String.valueOf(locationModel.getLat()));
                        params.put("lo", String.valueOf(locationModel.getLng()));
                    }

                    newUrl = UrlBuilder.buildUrl(context, sb.toString(), null, params);
                }
            }
        }
        catch(Exception ex){
            // On failure the undecorated src is returned, since newUrl is only reassigned after
            // UrlBuilder returns.
            LogUtils.logVerbose(ex.getMessage());
        }

        return newUrl;
    }
}
