package com.talriza.dabenzgm.http.response;

import java.util.List;

/**
 * A province, with its cities in son and their areas in end.
 */
public class PreFectureInfo {
    private String name;
    private List<City> son;

    public String getName() {
        return name;
    }

    public List<City> getSon() {
        return son;
    }

    /**
     * A city and its areas.
     */
    public static class City {
        private String name;
        private List<Area> end;

        public String getName() {
            return name;
        }

        public List<Area> getEnd() {
            return end;
        }
    }

    /**
     * An area; its id is the district of an address.
     */
    public static class Area {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
