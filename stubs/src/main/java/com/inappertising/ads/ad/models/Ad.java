package com.inappertising.ads.ad.models;

/** Stand-in for the ad SDK's ad model, which no registry serves; the stand-in SDK never makes one. */
public class Ad {
}
