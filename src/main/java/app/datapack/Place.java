/*
 * Holds one row of the places table in final fields, each set once by the constructor; toString
 * prints most of them but leaves out phone and opening hours.
 */
package app.datapack;

/**
 * One row of the places table. distance is in metres from the point the query was made for
 * (0 for a saved place).
 */
public final class Place {
    public final long id;
    public final String name;
    public final String category;
    public final String city;
    public final String street;
    public final String phone;
    public final String openingHours;
    public final double lat;
    public final double lon;
    public final double distance;

    /**
     * No argument is checked, so any text field may be null; MatchScore tests city and street for
     * null, and colorFor tests category.
     */
    public Place(long id, String name, String category, String city, String street, String phone,
                 String openingHours, double lat, double lon, double distance) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.city = city;
        this.street = street;
        this.phone = phone;
        this.openingHours = openingHours;
        this.lat = lat;
        this.lon = lon;
        this.distance = distance;
    }

    public String toString() {
        return "Place(id=" + this.id + ", name=" + this.name + ", category=" + this.category + ", city=" + this.city
                + ", street=" + this.street + ", lat=" + this.lat + ", lon=" + this.lon + ", distance=" + this.distance + ")";
    }
}
