/**
 * Starts the program: main builds the DESBox window, titles it and shows it.
 */
public class des
{
  public static DESBox  dbox;

  public des()
  {
    dbox = new DESBox();
    dbox.setTitle("A DES Implementation, NIST: FIPS PUB 46-2");
    dbox.setVisible(true);
  }

  public static void main(String[] args)
  {
    new des();
  }
}
