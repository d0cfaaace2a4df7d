package com.obmenix.varlib.model.sensors;


public class StateSensor extends Sensor {
}
