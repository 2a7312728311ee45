/*
 * Drives the des window through its AWT buttons and checks the files and status labels left
 * behind. A fresh des window is made before each test and disposed of afterwards. button finds a
 * button by its label, press sends it an ActionEvent, and crypt fills the static DESBox key and
 * file fields, presses, and returns the file that should have been written. Encryption output is
 * checked against the JCE DES/ECB/PKCS5Padding cipher.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each test drives a window made as des makes it, through its buttons.
public class DesTest
{
  /**
   * A key of 16 hex digits, used wherever a test expects success.
   */
  static final String KEY = "133457799BBCDFF1";

  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Before public void start() { new des(); }

  @After public void stop() { des.dbox.dispose(); }

  /**
   * Depth-first search of the component tree that returns the first button with this label, or
   * null if there is none.
   */
  Button button(Component c, String label)
  {
    Button found = null;
    if( c instanceof Button && ((Button) c).getLabel().equals( label ) ) return (Button) c;
    if( c instanceof Container )
      for( Component k : ((Container) c).getComponents() )
        if( found == null ) found = button( k, label );
    return found;
  }

  void press(String label)
  {
    Button b = button( des.dbox, label );
    b.dispatchEvent( new ActionEvent( b, ActionEvent.ACTION_PERFORMED, b.getActionCommand() ) );
  }

  File crypt(String key, String file, String command)
  {
    DESBox.keynumber.setText( key );
    DESBox.filearea.setText( new File( dir.getRoot(), file ).getPath() );
    press( command );
    // A trailing .open or .close is swapped for the command's extension, and a name with neither,
    // such as z.txt, comes back unchanged.
    return new File( dir.getRoot(), file.replaceAll( "\\.(open|close)$", command == "Encrypt" ? ".close" : ".open" ) );
  }

  // Presses Browse from a second thread; sets the dialog's answer, or cancels it when name is null.
  BrowseDialog browse(String folder, String name) throws Exception
  {
    BrowseDialog dial = (BrowseDialog) button( des.dbox, "Browse" ).getActionListeners()[0];
    // Browse is pressed off the test thread, which polls until the dialog shows, then sets its
    // answer and hides it so the pressing thread can return.
    Thread t = new Thread( () -> press( "Browse" ) );
    t.start();
    while( dial.dialog == null || !dial.dialog.isShowing() ) Thread.sleep( 20 );
    dial.dialog.setDirectory( folder );
    dial.dialog.setFile( name );
    dial.dialog.setVisible( false );
    // join waits at most five seconds, and the assert fails if the press has not finished by then.
    t.join( 5000 );
    assertFalse( t.isAlive() );
    return dial;
  }

  @Test public void startOpensTheWindow()
  {
    assertTrue( des.dbox.isShowing() );
    assertEquals( "A DES Implementation, NIST: FIPS PUB 46-2", des.dbox.getTitle() );
  }

  @Test public void genRandomFillsTheKeyField()
  {
    press( "Gen Random" );
    String first = DESBox.keynumber.getText();
    press( "Gen Random" );
    assertTrue( first.matches( "[0-9a-f]{16}" ) );
    assertTrue( DESBox.keynumber.getText().matches( "[0-9a-f]{16}" ) );
    assertNotEquals( first, DESBox.keynumber.getText() );
  }

  @Test public void browseFillsTheFileFieldWithThePath() throws Exception
  {
    BrowseDialog dial = browse( dir.getRoot().getPath() + File.separator, "a.open" );
    assertEquals( dial.dialog.getDirectory() + "a.open", DESBox.filearea.getText() );
  }

  @Test public void closingTheWindowAfterBrowseLeavesNoWindow() throws Exception
  {
    browse( dir.getRoot().getPath(), null );
    des.dbox.dispatchEvent( new WindowEvent( des.dbox, WindowEvent.WINDOW_CLOSING ) );
    // After the close, every window, the browse dialog included, must be non-displayable.
    for( Window w : Window.getWindows() ) assertFalse( w.isDisplayable() );
  }

  @Test public void encryptMatchesDesEcbPkcs5() throws Exception
  {
    byte[] plain = "0123456789ABC".getBytes();
    Files.write( dir.newFile( "x.open" ).toPath(), plain );
    File out = crypt( KEY, "x.open", "Encrypt" );

    Cipher des = Cipher.getInstance( "DES/ECB/PKCS5Padding" );
    des.init( Cipher.ENCRYPT_MODE, new SecretKeySpec( HexFormat.of().parseHex( KEY ), "DES" ) );
    // 13 bytes pad to 16 with three bytes of 3, which is the same padding PKCS5 adds, so the two
    // ciphertexts must match.
    assertArrayEquals( des.doFinal( plain ), Files.readAllBytes( out.toPath() ) );
    assertTrue( DESBox.aend.isVisible() );
  }

  @Test public void decryptGivesBackTheFile() throws Exception
  {
    // 16 bytes make the pad a full extra block, and the source is deleted so the comparison reads
    // the file that Decrypt wrote.
    byte[] plain = "0123456789ABCDEF".getBytes();
    File open = dir.newFile( "y.open" );
    Files.write( open.toPath(), plain );
    crypt( KEY, "y.open", "Encrypt" );
    open.delete();
    crypt( KEY, "y.close", "Decrypt" );
    assertArrayEquals( plain, Files.readAllBytes( open.toPath() ) );
    assertTrue( DESBox.aend.isVisible() );
  }

  @Test public void errorsShowTheirMessage() throws Exception
  {
    File open = dir.newFile( "z.open" );
    Files.write( open.toPath(), "secret".getBytes() );

    // A five-digit key fails the key check, so no .close appears and the file label stays hidden.
    assertFalse( crypt( "12345", "z.open", "Encrypt" ).exists() );
    assertTrue( DESBox.akeyerror.isVisible() );
    assertFalse( DESBox.afile.isVisible() );

    dir.newFile( "z.txt" );
    // A file without .open is refused with the file message, and the key message from before is
    // hidden again.
    crypt( KEY, "z.txt", "Encrypt" );
    assertTrue( DESBox.afile.isVisible() );
    assertFalse( DESBox.akeyerror.isVisible() );

    crypt( KEY, "none.close", "Decrypt" );
    assertTrue( DESBox.afile.isVisible() );

    crypt( KEY, "z.open", "Encrypt" );
    open.delete();
    // Decrypting with a different key fails the padding check, so the key message shows and no
    // .open is written.
    crypt( "FEDCBA9876543210", "z.close", "Decrypt" );
    assertTrue( DESBox.akeyerror.isVisible() );
    assertFalse( DESBox.aend.isVisible() );
    assertFalse( open.exists() );
  }
}
