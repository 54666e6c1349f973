package com.quanovio.utils.documentmaker.bo;

/**
 * 二维码图片设置，绑定 qrcode 前缀的配置
 */
public class QrCodeImgProps {
    /**
     * QR content is this URL followed by projId=<id>.
     */
    private String baseUrl;

    /**
     * Side of the square QR image in pixels.
     */
    private int pixel = 100;

    /**
     * Lower-left corner of the image on page 1; by default the top-right corner of an A4 page.
     */
    private Position position = new Position();

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getPixel() {
        return pixel;
    }

    public void setPixel(int pixel) {
        this.pixel = pixel;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * PDF points from the bottom-left corner of the page.
     */
    public static class Position {
        private float x = 475;

        private float y = 722;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
