/*
 * Static holder for the applied config. setFileData overwrites every field at once, findModel
 * looks up a scale's advertised model id in the stored list, and isSupportPhysiqueCalculation
 * exposes the file's flag. Before setFileData runs, appId and the model list are empty and the
 * flag is false.
 */
package qn.sdk.internal.util;

import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * The config file that initSdk applied: the app id and the authorised models.
 */
public class QNDeviceModelData {
    public static String appId = "";
    public static long updateTimeStamp;
    public static int fmf;
    public static List<FileData.ModelsBean> models = new ArrayList<>();
    private static boolean physiqueCalculation;

    public static void setFileData(FileData fileData) {
        appId = fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        fmf = fileData.getFmf();
        models = fileData.getModels();
        physiqueCalculation = fileData.isPhysiqueCalculation();
    }

    public static boolean isSupportPhysiqueCalculation() {
        return physiqueCalculation;
    }

    /**
     * Returns null for a model the file does not authorise.
     */
    public static FileData.ModelsBean findModel(String internalModel) {
        for (FileData.ModelsBean bean : models) {
            // Matching ignores case, and the first match wins when ids repeat; a null argument
            // never matches.
            if (bean.getInternalModel().equalsIgnoreCase(internalModel)) {
                return bean;
            }
        }
        return null;
    }
}
