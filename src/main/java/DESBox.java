/*
 * Builds and wires the program's single window, where a GridBagLayout panel holds a key field, a
 * file field, Browse and Gen Random buttons, status labels and Encrypt/Decrypt buttons.
 * BrowseDialog and EnKey each receive the field they write into. One Crypt object receives the key
 * generator, both fields, all three status labels and the panel, and handles both Encrypt and
 * Decrypt. The status labels start hidden, and EnKey.keyTest reveals the key error label.
 */
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DESBox extends Frame
{
  /**
   * Static, so other code can reach the key and file fields through the class; building a second
   * DESBox would replace these references.
   */
  public static TextArea filearea, keynumber;
  public static Label afile, aend, akeyerror;
  public DESBox()
  {

    // The button captions double as action commands, and BrowseDialog and EnKey compare against
    // "Browse" and "Gen Random", so renaming a caption leaves its listener doing nothing.
    Button genRandom = new Button( "Gen Random" ),
           encrypt   = new Button( "Encrypt" ),
           decrypt   = new Button( "Decrypt" ),
           browser   = new Button( "Browse"  ) ;

    afile    = new Label( "Enter a valid file name dummy." ) ;
    aend     = new Label( "En/Decryption complete " );
    akeyerror= new Label( "Invalid key , please try again") ;
    Panel      box   = new Panel( );
    filearea = new TextArea( 1, 20 ) ;
    keynumber= new TextArea( 1, 16 ) ;
    Label instruction_1     = new Label("The key is a 16 character/64 bit hex code. The program requires a '.open' file");
    Label instruction_2     = new Label("extension for an unencrypted input file. A '.close' extension is placed on the");
    Label instruction_3     = new Label("encrypted output file.  For decryption a '.close' extension should be on the input file.");
    Label nametext  = new Label(" DES Encryptor/Decryptor  vs. 2.01a ");
    Label filetext  = new Label("   File:");
    Label keytext  = new Label("Key:");
   // Blank labels used as padding around the error and status messages.
    Label spfill    = new Label("                                                                                   ") ;
    Label pfill     = new Label(" ") ;
    Label pfill2    = new Label(" ") ;
    Label pfill3    = new Label("                                                                                    ");
    Label space     = new Label(" ") ;

    Panel problem   = new Panel(  ) ;
    problem.setLayout( new FlowLayout( ) ) ;
    problem.add( pfill ) ;
    problem.add( akeyerror);
    problem.add( afile) ;
    problem.add( spfill );
    spfill.setVisible(true);
    pfill.setVisible(true);
    aend.setVisible(true);
    afile.setVisible(true);
    akeyerror.setVisible(true);
  // The final status box is formatted using flowlayout.
    Panel finish    = new Panel( ) ;
    finish.setLayout( new FlowLayout( ) ) ;
    finish.add( pfill2 );
    finish.add( aend ) ;
    finish.add( pfill3 );
    pfill2.setVisible( true ) ;
    pfill3.setVisible( true ) ;
    finish.setVisible( true ) ;
    problem.setVisible( true ) ;

    box.setLayout( new GridBagLayout() ) ;
    instruction_1.setFont( new Font("Monospaced", Font.PLAIN, 12 ) );
    instruction_2.setFont( new Font("Monospaced", Font.PLAIN, 12 ) );
    instruction_3.setFont( new Font("Monospaced", Font.PLAIN, 12 ) );

    Panel instruction = new Panel( );
    instruction.setLayout( new GridLayout(3,1,0,0) );
    instruction.add( instruction_1 );
    instruction.add( instruction_2 );
    instruction.add( instruction_3 );

    nametext.setFont( new Font("Times-Roman", Font.BOLD | Font.ITALIC, 16) ) ;
    // One constraints object is reused, and each add copies its current values, so a field set
    // before one add carries over to later adds until it is changed.
    GridBagConstraints c = new GridBagConstraints( ) ;
    c.gridwidth = GridBagConstraints.REMAINDER ;
    c.anchor    = GridBagConstraints.NORTH     ;
    c.gridx = 0 ;
    c.gridy = 0 ;
    box.add( nametext, c ) ;
    c.gridx = 0 ;
    c.gridy = 1 ;
    c.anchor = GridBagConstraints.EAST ;
    c.gridwidth = 1;
    box.add( keytext, c  ) ;
    // RELATIVE places each following component right after the previous one in row 1, giving the
    // order key label, key field, Gen Random, file label, file field, Browse.
    c.gridx = GridBagConstraints.RELATIVE ;
    c.gridwidth = 2;
    box.add( keynumber, c );
    c.gridwidth = 1;
    box.add( genRandom, c ) ;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.EAST;
    box.add( filetext, c ) ;
    c.gridwidth = 2;
    box.add( filearea, c ) ;
    c.gridwidth = 1 ;
    box.add( browser, c ) ;

    // Rows 2 and 3 span eight columns, so the message panels stretch under the whole control row.
    c.anchor    = GridBagConstraints.WEST ;
    c.gridx     = 0 ;
    c.gridy     = 2 ;
    c.gridwidth = 8;
    box.add( problem, c ) ;
    c.gridx     = 0;
    c.gridy     = 3;
    c.gridwidth = 8;
    box.add( finish, c ) ;
    // Decrypt sits in column 3 and Encrypt in column 5 of row 4; row 5 holds a blank label as a
    // gap before the three-line instructions, which span rows 6 to 8.
    c.gridx     = 3;
    c.gridy     = 4;
    c.gridwidth = 1;
    c.anchor    = GridBagConstraints.CENTER;
    box.add( decrypt, c ) ;
    c.gridx     = 5;
    c.gridy     = 4;
    box.add( encrypt, c ) ;
    c.gridx     = 0 ;
    c.gridy     = 5 ;
    box.add( space, c ) ;
    c.anchor    = GridBagConstraints.WEST;
    c.gridwidth = 8;
    c.gridheight= 3;
    c.gridx = 0 ;
    c.gridy = 6 ;
    box.add( instruction, c ) ;

    // Initialize buttons
    BrowseDialog dial  = new BrowseDialog( filearea );
    EnKey        makenumber = new EnKey( keynumber, akeyerror );
    // Crypt gets the same EnKey instance, whose keyTest and kBlock read the key field created
    // here.
    Crypt        crypt  = new Crypt( makenumber, filearea, keynumber, akeyerror, afile, aend, box );

    browser.addActionListener( dial );
    genRandom.addActionListener( makenumber ) ;
    encrypt.addActionListener( crypt    ) ;
    decrypt.addActionListener( crypt    ) ;

    // These are hidden only after every component is added and the listeners are wired; they were
    // made visible above while the panels were filled.
    aend.setVisible( false ) ;
    afile.setVisible( false );
    akeyerror.setVisible( false ) ;

    addWindowListener( new WindowAdapter()
    {
      // Closing disposes this frame only; nothing here ends the JVM directly.
      public void windowClosing(WindowEvent e)
        {
          dispose();
        }
    }
     );
    add( box );
    // Placed at the screen origin with a size of 600 by 300 pixels.
    setBounds( 0, 0, 600, 300 );
    box.setVisible(true);
  }
}
