/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.tornevo.core.model;

public class DemoRequestResponseDataModel {
    public DemoRequestResponseDataModel() {}
}
