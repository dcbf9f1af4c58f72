// Stand-in for the request-gateway client's upload callback (both the old and the new forms).
package mtopsdk.mtop.upload;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public interface FileUploadBaseListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String message);

    void onFinish(UploadFileInfo fileInfo, String url);

    void onError(String code, String msg);

    void onError(String code, String msg, String data);
}
