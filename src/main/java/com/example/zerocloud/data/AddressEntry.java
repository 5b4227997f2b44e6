package com.example.zerocloud.data;

import java.io.Serializable;

import com.example.zerocloud.prot.types.AddressType;

/**
 * Serializable postal address of a contact. The strings are stored as given.
 */
public class AddressEntry implements Serializable {
    private String postcode;
    private AddressType type;
    private String country;
    private String region;
    private String city;
    private String street;

    public AddressEntry(String postcode, AddressType type, String country, String region,
            String city, String street) {
        this.postcode = postcode;
        this.type = type;
        this.country = country;
        this.region = region;
        this.city = city;
        this.street = street;
    }

    public String getPostcode() {
        return postcode;
    }

    public AddressType getType() {
        return type;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }
}
