/*
 * Describes an activity topic page: title and body text, a title image and a body image each with
 * a size code, an optional body video, the featured activities, and a list of sub-topics. Each
 * sub-topic is a nested TopicModel with its own title, link and list of image-and-tag wrappers, so
 * the page forms a two-level tree. Every field is set and read directly with no checks, so any of
 * them may be null.
 */
package com.peltemex.travel.discovery.model;

import com.peltemex.travel.model.BaseModel;

import java.util.List;

public class ActivityTopicModel extends BaseModel {

    private String content;
    private String title;

    private String topicId; // 活动专题ID
    /**
     * Size code for the title image, one of H, L or M per the note; it is stored as given and not
     * checked.
     */
    private String imgSizeForTitle; // H/L/M
    private String imgUrlForTitle;
    /**
     * The same H/L/M size code, for the content image.
     */
    private String imgSizeForContent; // H/L/M
    private String imgUrlForContent;
    private String videoForContent;

    /**
     * ActivityModel resolves within this package, since this class imports no other ActivityModel.
     */
    private List<ActivityModel> activityModels;
    private List<TopicModel> topicModels;

    public List<ActivityModel> getActivityModels() {
        return activityModels;
    }

    public String getContent() {
        return content;
    }

    public String getImgSizeForContent() {
        return imgSizeForContent;
    }

    public String getImgSizeForTitle() {
        return imgSizeForTitle;
    }

    public String getImgUrlForContent() {
        return imgUrlForContent;
    }

    public String getImgUrlForTitle() {
        return imgUrlForTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public List<TopicModel> getTopicModels() {
        return topicModels;
    }

    public String getVideoForContent() {
        return videoForContent;
    }

    public void setActivityModels(List<ActivityModel> activityModels) {
        this.activityModels = activityModels;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgSizeForContent(String imgSizeForContent) {
        this.imgSizeForContent = imgSizeForContent;
    }

    public void setImgSizeForTitle(String imgSizeForTitle) {
        this.imgSizeForTitle = imgSizeForTitle;
    }

    public void setImgUrlForContent(String imgUrlForContent) {
        this.imgUrlForContent = imgUrlForContent;
    }

    public void setImgUrlForTitle(String imgUrlForTitle) {
        this.imgUrlForTitle = imgUrlForTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicModels(List<TopicModel> topicModels) {
        this.topicModels = topicModels;
    }

    public void setVideoForContent(String videoForContent) {
        this.videoForContent = videoForContent;
    }

    /**
     * Static nested, so it can be built without an enclosing ActivityTopicModel and shares no
     * state with the outer topic.
     */
    public static class TopicModel extends BaseModel {

        private String title;
        private String link;
        /**
         * Images with their tags for this sub-topic; the list is stored and returned by reference.
         */
        private List<ImageAndTagWrapper> detailList;

        public List<ImageAndTagWrapper> getDetailList() {
            return detailList;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public void setDetailList(List<ImageAndTagWrapper> detailList) {
            this.detailList = detailList;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }
}
