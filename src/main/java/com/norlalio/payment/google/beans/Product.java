/*
 * Plain holder for one product's fields: public strings with no behavior.
 */
package com.norlalio.payment.google.beans;

public class Product {
   
    public String value;
    public String productId;
    public String title;
    public String desc;
    public String price;
    
}
