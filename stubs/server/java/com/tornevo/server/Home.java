package com.tornevo.server;

/** Backend stand-in: slider entries, YouTube API entries and the course categories the home screen caches. */
class Home {

    static void register(StubServer s) {
        s.route("getSliders", p -> s.list("sliders"));
        s.route("getYoutubeApis", p -> s.list("youtubeApis"));
        s.route("getCourseCategories", p -> s.list("categories"));
    }
}
