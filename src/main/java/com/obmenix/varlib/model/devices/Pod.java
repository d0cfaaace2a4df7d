package com.obmenix.varlib.model.devices;


public class Pod extends Device {
}
