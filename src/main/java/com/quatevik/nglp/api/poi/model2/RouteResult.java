/*
 * Models two kinds of reply. One is routes: each has a name and ordered steps, and each step
 * carries a text and a code. The other is a province list: each province holds cities, each with
 * an adcode and a name. The two top-level arrays are independent and both start null, so a result
 * may have either filled, both or neither. All nested types are static and hold data only.
 */
package com.quatevik.nglp.api.poi.model2;

public class RouteResult {
    private Route[] routes;

    public Route[] getRoutes() {
        return routes;
    }

    public void setRoutes(Route[] routes) {
        this.routes = routes;
    }

    /**
     * One route: its name and its steps, in array order.
     */
    public static class Route {
        private String name;
        private Step[] steps;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Step[] getSteps() {
            return steps;
        }

        public void setSteps(Step[] steps) {
            this.steps = steps;
        }

        /**
         * One step of a route. Text and code are plain strings and are not checked.
         */
        public static class Step {
            private String text;
            private String code;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
    // The traffic city list (RegionApi.loadProvinces) comes back in this class too.
    private Province[] provinces;

    public Province[] getProvinces() {
        return provinces;
    }

    public void setProvinces(Province[] provinces) {
        this.provinces = provinces;
    }

    /**
     * A province, by name, with its cities. cities is null until set.
     */
    public static class Province {
        private String name;
        private City[] cities;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public City[] getCities() {
            return cities;
        }

        public void setCities(City[] cities) {
            this.cities = cities;
        }

        /**
         * A city with its adcode and name, both plain strings.
         */
        public static class City {
            private String adcode;
            private String name;

            public String getAdcode() {
                return adcode;
            }

            public void setAdcode(String adcode) {
                this.adcode = adcode;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
