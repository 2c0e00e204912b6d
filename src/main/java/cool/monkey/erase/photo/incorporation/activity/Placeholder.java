/*
 * Empty class with only a no-argument constructor; it holds no state or behaviour.
 */
package cool.monkey.erase.photo.incorporation.activity;

public class Placeholder {

    public Placeholder() {

    }

}
