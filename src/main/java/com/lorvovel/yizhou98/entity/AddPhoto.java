/*
 * Parcelable holder for one photo: a local path or a remote URL, an upload flag, a description,
 * content and an id. Setting the path marks the photo local and setting the URL marks it remote,
 * so whichever setter ran last decides isNetPic. Fields are written to and read from a Parcel in
 * one fixed order.
 */
package com.lorvovel.yizhou98.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AddPhoto implements Parcelable {

    private String imagePath;
    private String imageUrl;
    private boolean isNeedUpload = false;
    private boolean isNetPic = false;
    private String imageDesc;
    private String content;
    private String imageId;

    public AddPhoto() {

    }

    /**
     * Reads must mirror writeToParcel exactly: path, url, the two flag bytes, desc, content, id.
     * Changing the order in only one of the two breaks the round trip.
     */
    protected AddPhoto(Parcel in) {
        imagePath = in.readString();
        imageUrl = in.readString();
        isNeedUpload = in.readByte() != 0;
        isNetPic = in.readByte() != 0;
        imageDesc = in.readString();
        content = in.readString();
        imageId = in.readString();
    }

    public static final Creator<AddPhoto> CREATOR = new Creator<AddPhoto>() {
        @Override
        public AddPhoto createFromParcel(Parcel in) {
            return new AddPhoto(in);
        }

        @Override
        public AddPhoto[] newArray(int size) {
            return new AddPhoto[size];
        }
    };

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // This clears isNetPic even if a URL was set before. For example, setImageUrl followed by
        // setImagePath leaves both fields filled but isNetPic false.
        setNetPic(false);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        setNetPic(true);
    }

    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }

    public boolean isNetPic() {
        return isNetPic;
    }

    public void setNetPic(boolean netPic) {
        isNetPic = netPic;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(imageUrl);
        // Each boolean is stored as one byte, 1 or 0, and read back as true when nonzero.
        dest.writeByte((byte) (isNeedUpload ? 1 : 0));
        dest.writeByte((byte) (isNetPic ? 1 : 0));
        dest.writeString(imageDesc);
        dest.writeString(content);
        dest.writeString(imageId);
    }
}
