/*
 * Builds a FileData from the config file's JSON text in one pass. The top-level keys fill its
 * fields, then each entry of models becomes a ModelsBean added to the FileData's model list. Only
 * app_id and each model's internal_model are required; every other key falls back to org.json's
 * defaults. Any JSONException ends the parse with null, so one malformed model rejects the whole
 * file.
 */
package qn.sdk.internal.util;

import com.qn.device.bean.FileData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the config file's JSON (unpacked):
 * {
 *   "app_id": "...",                      required
 *   "package_names": "com.a,com.b",       comma-separated; empty or absent allows any package
 *   "server_type": 0,                     0 also checks with the server
 *   "update_time_stamp": 1700000000000,
 *   "fmf": 0,
 *   "physique_calculation": true,         whether physiqueCalculation may run
 *   "models": [{
 *     "internal_model": "0001",           the model id a scale advertises
 *     "model": "...",                     the model name
 *     "device_type": 100,                 the scale type, as ScaleBleUtils lists them
 *     "scale_category": 100,              128, 129, 134 VA; 131 old WSP; 132 new WSP
 *     "default_algorithm": 3,
 *     "features": ["wifi", ...]           any of one_to_one, alt_broadcast, wifi, bow,
 *                                         eight_electrodes, read_device_info, read_sn,
 *                                         update_identify_weight, visitor_resistance_adjust,
 *                                         adjust_body_age, baby_carrying, legacy
 *   }]
 * }
 * The server's answer is the same file with a "code" key, which is not read here.
 */
public class FileDataParser {
    /**
     * Returns null for null, text that is not JSON, or JSON without app_id.
     */
    public static FileData parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            FileData fileData = new FileData();
            fileData.setAppId(object.getString("app_id"));
            // An absent package_names reads as empty, which the header treats as allowing any
            // package.
            fileData.setPackageNameArray(object.optString("package_names"));
            // Absent numeric keys read as 0, so a file without server_type asks for the server
            // check, and a model without default_algorithm gets 0.
            fileData.setServerType(object.optInt("server_type"));
            fileData.setUpdateTimeStamp(object.optLong("update_time_stamp"));
            fileData.setFmf(object.optInt("fmf"));
            // An absent physique_calculation reads as false, which turns physiqueCalculation off.
            fileData.setPhysiqueCalculation(object.optBoolean("physique_calculation"));
            JSONArray models = object.optJSONArray("models");
            // optJSONArray gives null for a missing or non-array models key, which the loop
            // condition turns into zero iterations.
            for (int i = 0; models != null && i < models.length(); i++) {
                // getJSONObject and getString throw for a non-object entry or a missing
                // internal_model, failing the whole parse rather than skipping that model.
                JSONObject item = models.getJSONObject(i);
                FileData.ModelsBean bean = new FileData.ModelsBean();
                bean.setInternalModel(item.getString("internal_model"));
                bean.setModel(item.optString("model"));
                bean.setDeviceType(item.optInt("device_type"));
                bean.setScaleCategory(item.optInt("scale_category"));
                bean.setDefaultAlgorithm(item.optInt("default_algorithm"));
                List<String> features = new ArrayList<>();
                JSONArray names = item.optJSONArray("features");
                for (int j = 0; names != null && j < names.length(); j++) {
                    features.add(names.getString(j));
                }
                bean.setFeatures(features);
                fileData.getModels().add(bean);
            }
            return fileData;
        } catch (JSONException e) {
            return null;
        }
    }
}
