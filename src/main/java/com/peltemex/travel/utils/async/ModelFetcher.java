/*
 * Loads XML responses over HTTP and turns them into model objects, either through a pull parser
 * (fetchModel) or through XStream (fetchXStreamModel). Both fetch paths first check connectivity.
 * When there is no active network or the request fails, they substitute a small res/hd error
 * document carrying code, desc and pid, so the parsing step gets XML instead of null. The
 * pull-parser path reads the whole body into memory before parsing. The XStream path registers an
 * allow-list of types and tags the body element with the target class. A single HttpClient,
 * created in the constructor, serves every request made through an instance.
 */
package com.peltemex.travel.utils.async;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.peltemex.core.net.HttpClient;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.BaseXStreamModel;
import com.peltemex.travel.parser.ModelParser;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import okhttp3.Request;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ModelFetcher {

    /**
     * Each fetch calls execute2 and then reads the body from this same instance right afterwards.
     */
    private HttpClient client = null;
    private Context context;

    /**
     * Protected so subclasses can extend the class; other callers go through create.
     */
    protected ModelFetcher(Context context) {
        this.context = context;
        this.client = new HttpClient(true);
    }

    public static ModelFetcher create(Context context){
        return new ModelFetcher(context);
    }

    /**
     * Returns a ready-made error document with code -999 and the no-network message when there is
     * no active network, and null otherwise. Callers treat null as meaning the network can be
     * tried.
     */
    private String buildNoNetworkXml(){
        String noNetwork = null;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            noNetwork = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><res><hd><code>%s</code><desc>%s</desc><pid>0</pid></hd></res>", "-999",
                    context.getResources().getString(R.string.no_network_tips));
        }
        return noNetwork;
    }

    /**
     * Wraps the no-network document as a stream, or returns null when a network is available.
     */
    private InputStream noNetworkStream(){
        String result = buildNoNetworkXml();
        return TextUtils.isEmpty(result) ? null : new ByteArrayInputStream(result.getBytes());
    }

    /**
     * A null stream yields modelParser.toModel() without parsing. Any parse error is logged and
     * yields null, so callers must handle both outcomes.
     */
    public <TResult extends BaseModel> TResult parseStream(ModelParser<TResult> modelParser, InputStream stream){
        BaseModel model = null;
        if (stream == null) {
            LogUtils.logDebug("input stream is null.");
            model = modelParser.toModel();
        }
        else {
            try {
                XmlPullParser parser = createParser(stream);
                model = modelParser.parse(parser);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                LogUtils.logDebug("parseInput occur XmlPullParserException:" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.logDebug("parseInput occur IOException:" + e.toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logDebug("parseInput occur Exception:" + e.toString());
            }
        }
        return (TResult)model;
    }

    /**
     * Returns null when parser or request is null or when any step throws. fetchStream always
     * hands back a stream, either the real body or an error document, and its bytes are fully
     * buffered. An empty body yields toModel() instead of a parse.
     */
    public <TResult extends BaseModel> TResult fetchModel(ModelParser<TResult> parser, Request request) {
        TResult result = null;
        if (parser != null && request != null) {
            try {
                InputStream stream = fetchStream(request);
                byte[] buffers = ConvertUtils.readBytes(stream);
                result = buffers.length <= 0 ? parser.toModel() : parseStream(parser, new ByteArrayInputStream(buffers));
            } catch (Exception e) {
                LogUtils.logDebug("fetchModel occur Exception:" + e.toString());
            }
        }
        return result;
    }

    /**
     * Starts from NoTypePermission.NONE, so XStream rejects every class. It then opens only nulls,
     * primitives, arrays, collections, maps, String, Date, the two model hierarchies, the target
     * class, and anything in their packages or subpackages (the ** wildcard).
     */
    public <TResult extends BaseModel> BaseXStreamModel<TResult> parseXStreamModel(String xmlData, Class modelClass){
        XStream streamParser = new XStream(new DomDriver());
        streamParser.addPermission(NoTypePermission.NONE);
        streamParser.addPermission(NullPermission.NULL);
        streamParser.addPermission(PrimitiveTypePermission.PRIMITIVES);
        streamParser.addPermission(ArrayTypePermission.ARRAYS);
        streamParser.allowTypeHierarchy(Collection.class);
        streamParser.allowTypeHierarchy(Map.class);
        streamParser.allowTypes(new Class[]{String.class, Date.class});
        streamParser.allowTypeHierarchy(BaseModel.class);
        streamParser.allowTypeHierarchy(BaseXStreamModel.class);
        streamParser.allowTypeHierarchy(modelClass);
        streamParser.allowTypesByWildcard(new String[]{
                BaseXStreamModel.class.getPackage().getName() + ".**",
                modelClass.getPackage().getName() + ".**"});
        // Tags that match nothing in the model classes are skipped rather than failing the whole
        // parse.
        streamParser.ignoreUnknownElements();
        streamParser.processAnnotations(BaseXStreamModel.class);
        // The body tag carries no type of its own, so every exact <bd> is rewritten to <bd
        // class="..."> with modelClass's full name. A <bd> that already has attributes is not
        // matched. Error documents have no body, so they parse with the header alone.
        if (xmlData.contains("<bd>")) {
            streamParser.processAnnotations(modelClass);
            xmlData = xmlData.replace("<bd>", String.format("<bd class=\"%s\">", modelClass.getName()));
        }

        BaseXStreamModel result = null;
        try {
            result = (BaseXStreamModel) streamParser.fromXML(xmlData);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * fetchString supplies a non-empty string on every path, so network failures reach
     * parseXStreamModel as the error document. Null comes back only from an exception or a failed
     * parse.
     */
    public <TResult extends BaseModel> BaseXStreamModel<TResult> fetchXStreamModel(Request request, Class modelClass){
        BaseXStreamModel result = null;
        try {
            String xmlString = fetchString(request);
            if(!TextUtils.isEmpty(xmlString)){
                result = parseXStreamModel(xmlString, modelClass);
            }
        }catch(Exception e){
            LogUtils.logDebug("fetchModel occur Exception:" + e.toString());
        }
        return result;
    }

    /**
     * Never returns null. With no network it returns the -999 document; otherwise it returns the
     * client's body or a failure document.
     */
    public InputStream fetchStream(Request request) {
        InputStream inputStream = noNetworkStream();
        if (inputStream == null) {
            // Stays 0 if execute2 throws, so an I/O failure produces a document with code 0, while
            // a 404 response produces code 404.
            int responseCode = 0;
            try{
                responseCode = client.execute2(request);
                inputStream = client.getStream();
            }catch (IOException e){
                LogUtils.logDebug("fetchStream occur IOException:" + e.toString());
            }
            // Only 200 and 302 count as success. Any other code, or a missing body, is replaced by
            // the failure document.
            if ((responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) || inputStream == null) {
                String netResponse = context.getResources().getString(R.string.network_request_fail_tips);
                String errorXml = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><res><hd><code>%s</code><desc>%s</desc><pid>0</pid></hd></res>", responseCode, netResponse);
                inputStream = new ByteArrayInputStream(errorXml.getBytes());
            }
        }
        return inputStream;
    }

    /**
     * Throws NullPointerException on a null stream, and hands UTF-8 to setInput as the stream's
     * encoding.
     */
    public XmlPullParser createParser(InputStream stream) throws Exception {
        if (stream == null) {
            throw new NullPointerException("input stream is null.");
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stream, "UTF-8");
        return parser;
    }

    /**
     * Follows the same flow as fetchStream but returns text. An empty body also counts as a
     * failure and becomes the error document with the response code.
     */
    public String fetchString(Request request){
        String result = buildNoNetworkXml();

        if(TextUtils.isEmpty(result)){
            int responseCode = 0;
            try{
                responseCode = client.execute2(request);
                result = client.getString();
            }catch (IOException e){
                LogUtils.logDebug("fetchStream occur IOException:" + e.toString());
            }
            if ((responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_MOVED_TEMP) || TextUtils.isEmpty(result)) {
                String netResponse = context.getResources().getString(R.string.network_request_fail_tips);
                result = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><res><hd><code>%s</code><desc>%s</desc><pid>0</pid></hd></res>", responseCode, netResponse);
            }
        }
        return result;
    }
}
