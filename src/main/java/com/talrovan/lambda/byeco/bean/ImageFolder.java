package com.talrovan.lambda.byeco.bean;

/**
 * 图片文件夹:目录,第一张图片的路径,图片数量
 */
public class ImageFolder {

    /**
     * The folder's path; for the all-images entry, its display label.
     */
    private String dir;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The last part of dir: "/sdcard/DCIM/Camera" gives "Camera", a label without '/' is itself.
     */
    public String getFolderName() {
        if (dir == null) {
            return null;
        }
        return dir.substring(dir.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return "ImageFolder{dir=" + dir + ", firstImagePath=" + firstImagePath + ", count=" + count + "}";
    }
}
