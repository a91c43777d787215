package com.pelvevo.q5w.game.app.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态列表（DT 接口 doing_list 的回复）：data 为一页动态。
 */
public class TrendBean {
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data == null ? new ArrayList<DataBean>() : data;
    }

    public static class DataBean {
        private String target_id;
        private String type;
        private String nick;
        private String level;
        private String time;
        private String content;
        private String headIcon;
        private String image;
        private String from_device;
        private String game_type;
        private String game_host;
        private String game_name;
        private String praise_num;
        private String comment_num;
        private List<AttachmentBean> attachment;
        private List<PraiseListBean> praise_list;

        public String getTarget_id() {
            return target_id;
        }

        public String getType() {
            return type;
        }

        public String getNick() {
            return nick;
        }

        public String getLevel() {
            return level;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        /**
         * 图片地址，以 # 分隔
         */
        public String getImage() {
            return image == null ? "" : image;
        }

        public String getFrom_device() {
            return from_device;
        }

        public String getGame_type() {
            return game_type;
        }

        public String getGame_host() {
            return game_host;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public List<AttachmentBean> getAttachment() {
            if (attachment == null) {
                attachment = new ArrayList<>();
            }
            return attachment;
        }

        /**
         * 该用户是否已赞过
         */
        public boolean isPraises(Object uid) {
            return getPraisesBean(uid) != null;
        }

        public void addPraises(Object uid, String praiseId) {
            PraiseListBean bean = new PraiseListBean();
            bean.id = praiseId;
            bean.user_id = String.valueOf(uid);
            praises().add(bean);
        }

        public PraiseListBean getPraisesBean(Object uid) {
            for (PraiseListBean bean : praises()) {
                if (String.valueOf(uid).equals(bean.user_id)) {
                    return bean;
                }
            }
            return null;
        }

        public void clearPraises(Object uid) {
            PraiseListBean bean = getPraisesBean(uid);
            if (bean != null) {
                praise_list.remove(bean);
            }
        }

        private List<PraiseListBean> praises() {
            if (praise_list == null) {
                praise_list = new ArrayList<>();
            }
            return praise_list;
        }

        public static class AttachmentBean {
            private String attach_url;
            private String attach_type;
            private String thumbnails;

            public String getAttach_url() {
                return attach_url;
            }

            /**
             * "2" 为视频
             */
            public String getAttach_type() {
                return attach_type;
            }

            public String getThumbnails() {
                return thumbnails;
            }
        }

        public static class PraiseListBean {
            private String id;
            private String user_id;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }
        }
    }
}
