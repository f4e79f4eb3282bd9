/*
 * Holds a page of posts with an int total. Each post has a title, time, location, like state,
 * follow state, rates, a picture list, an optional video and an author. Unlike the other
 * responses, a post has setters for its like count, like flag and follow flag, so a loaded list
 * can be updated in place after a like or follow without being fetched again.
 */
package com.lorrizo.chat.data.response;

public class DynamicBeanResponse {
    private int Total;
    private java.util.List<DynamicBean> List;

    /**
     * As an int, a missing total reads 0.
     */
    public int getTotal() {
        return Total;
    }

    public java.util.List<DynamicBean> getList() {
        return List;
    }

    public static class DynamicBean {
        private String Id;
        private String Title;
        private String Datetime;
        private String Location;
        private String Likes;
        private String Islike;
        private String Isfollow;
        private String Rates;
        private java.util.List<PicinfoBean> Picinfo;
        private VideoinfoBean Videoinfo;
        private UserinfoBean Userinfo;

        /**
         * This is the post id that AppDatabase's Dynamic record keys are built from.
         */
        public String getId() {
            return Id;
        }

        public String getTitle() {
            return Title;
        }

        public String getDatetime() {
            return Datetime;
        }

        public String getLocation() {
            return Location;
        }

        public String getLikes() {
            return Likes;
        }

        /**
         * Likes is text, so a like toggle has to write the new count back as a string, for example
         * "12" becoming "13".
         */
        public void setLikes(String likes) {
            this.Likes = likes;
        }

        public String getIslike() {
            return Islike;
        }

        /**
         * Both flags are strings, so setters and readers have to agree on the same literal values.
         */
        public void setIslike(String islike) {
            this.Islike = islike;
        }

        public String getIsfollow() {
            return Isfollow;
        }

        public void setIsfollow(String isfollow) {
            this.Isfollow = isfollow;
        }

        public String getRates() {
            return Rates;
        }

        /**
         * Can be null or empty when a post has no pictures; the getter returns the field without
         * checks.
         */
        public java.util.List<PicinfoBean> getPicinfo() {
            return Picinfo;
        }

        /**
         * Null when the post has no video, so callers must check before reading the URLs.
         */
        public VideoinfoBean getVideoinfo() {
            return Videoinfo;
        }

        public UserinfoBean getUserinfo() {
            return Userinfo;
        }

        public static class PicinfoBean {
            private String Original;
            private String Thumbnail;

            public String getOriginal() {
                return Original;
            }

            public String getThumbnail() {
                return Thumbnail;
            }
        }

        /**
         * Nested inside DynamicBean, while VideoinfoBean sits directly in DynamicBeanResponse, so
         * the two are named along different paths.
         */
        public static class UserinfoBean {
            private String Userid;
            private String Nickname;
            private String Icon;

            public String getUserid() {
                return Userid;
            }

            public String getNickname() {
                return Nickname;
            }

            public String getIcon() {
                return Icon;
            }
        }
    }

    /**
     * Has the same two fields as PicinfoBean but is a distinct type, so a picture and a video
     * cannot be handled through one reference type.
     */
    public static class VideoinfoBean {
        private String Original;
        private String Thumbnail;

        public String getOriginal() {
            return Original;
        }

        public String getThumbnail() {
            return Thumbnail;
        }
    }
}
