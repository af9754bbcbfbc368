/*
 * Stores a list of QR code entries as JSON in one shared file and reads it back, through a lazily
 * created shared instance.
 */
package com.welrilio.sap.qrcode;

import com.welrilio.sap.utils.JsonUtils;
import com.welrilio.sap.utils.Sap_FileUtil;
import com.welrilio.sap.vo.QRCodeListObject;
import com.welrilio.sap.vo.QRCodeObject;

import java.util.ArrayList;
import java.util.List;

public class QRCodeManager {
    public static QRCodeManager mInstance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static QRCodeManager getInstance() {
	if (mInstance == null) {
	    mInstance = new QRCodeManager();
	}
	return mInstance;
    }

    /**
     * Returns the stored list only when the file exists and parses; a missing file or any read,
     * parse or cast failure yields a new empty list instead.
     */
    public ArrayList<QRCodeObject> getQRList() {
	try {
	    if (Sap_FileUtil.isFile("/.huvle/.qrcode/.qrcode_search.txt")) {
		String data = (String) Sap_FileUtil.readCommonData("/.huvle/.qrcode/.qrcode_search.txt");
		QRCodeListObject codeListObject = JsonUtils.JsonToObj(data, QRCodeListObject.class);
		return (ArrayList<QRCodeObject>) codeListObject.getQrCodeList();
	    }
	} catch (Exception e) {

	}
	return new ArrayList<>();
    }

    /**
     * Wraps the list and overwrites the file with its JSON form; any failure is swallowed, so the
     * caller gets no sign that nothing was saved.
     */
    public void setQRList(List<QRCodeObject> qrCodeObjectList) {
	try {
	    QRCodeListObject listObject = new QRCodeListObject(qrCodeObjectList);
	    Sap_FileUtil.writeCommonData("/.huvle/.qrcode/", ".qrcode_search.txt", JsonUtils.JsonToString(listObject));
	} catch (Exception e) {

	}
    }
}
