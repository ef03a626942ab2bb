package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history;

/**
 * One row of the "history_create" table: a QR code made in the creator.
 */
public final class CreateQRCodeBean {
    private String id;
    private String type;
    private String text;
    /**
     * The Uri string of the saved image.
     */
    private String bitmap;

    public CreateQRCodeBean(String id, String type, String text, String bitmap) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getBitmap() {
        return bitmap;
    }
}
