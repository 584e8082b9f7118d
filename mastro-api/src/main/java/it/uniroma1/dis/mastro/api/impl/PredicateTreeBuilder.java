package it.uniroma1.dis.mastro.api.impl;

import it.uniroma1.dis.obda.OBDAReasonerFactory;
import it.uniroma1.dis.quonto.core.domain.impl.PrefixManager;
import it.uniroma1.dis.quonto.core.exceptions.PrefixManagerException;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.json.JSONObject;

/**
 * Given a MastroAPI instance build the ontology trees 
 * of concepts, roles and attributes, and provide them 
 * in JSON format.
 */
public class PredicateTreeBuilder
{
    // modes, i.e. which tree to build?
    private static final int CONCEPT   = 0;
    private static final int ROLE      = 1;
    private static final int ATTRIBUTE = 2;
    
    // flag reporting the status of the trees
    private boolean conceptTreeBuilt   = false;
    /**
     * Each tree is built at most once per builder: the flag decides, and nothing resets it, so
     * later ontology changes are not seen by this instance.
     */
    private PredicateNode conceptTree;
    private boolean roleTreeBuilt      = false;
    private PredicateNode roleTree;
    private boolean attributeTreeBuilt = false;
    private PredicateNode attributeTree;

    // reference to mastro
    private MastroAPI mastro;
    
    /**
     * Constructor
     * @param mastro
     */
    public PredicateTreeBuilder ( MastroAPI mastro )
    {
        this.mastro = mastro;
    }
    
    
    //  tree building functions  
    
    /**
     * Builds the tree of atomic concepts. If the tree has
     * already been built it doesn't rebuild it.
     * @return
     * @throws PrefixManagerException 
     */
    public PredicateNode buildConceptsTree () throws PrefixManagerException {
        if ( this.conceptTreeBuilt ) return this.conceptTree;
        
        Set<String> visited = new HashSet<String>();
        // The root label is a fixed name, not a predicate returned by mastro; its children come
        // from the root-predicate queries.
        this.conceptTree = this.aux_buildTree( ":topConcept", null, visited, CONCEPT );
        this.conceptTreeBuilt = true;
        return this.conceptTree;
    }
    
    /**
     * Builds the tree of atomic roles. If the tree has
     * already been built it doesn't rebuild it.
     * @return
     * @throws PrefixManagerException 
     */
    public PredicateNode buildRolesTree () throws PrefixManagerException {
        if ( this.roleTreeBuilt ) return this.roleTree;
        
        Set<String> visited = new HashSet<String>();
        this.roleTree = this.aux_buildTree( ":topRole", null, visited, ROLE );
        this.roleTreeBuilt = true;        
        return this.roleTree;
    }
    
    /**
     * Builds the tree of atomic attributes. If the tree 
     * has already been built it doesn't rebuild it.
     * @return
     * @throws PrefixManagerException 
     */
    public PredicateNode buildAttributesTree () throws PrefixManagerException
    {
        if ( this.attributeTreeBuilt ) return this.attributeTree;
        
        Set<String> visited = new HashSet<String>();
        this.attributeTree = this.aux_buildTree( ":topAttribute", null, visited, ATTRIBUTE );
        this.attributeTreeBuilt = true;
        return this.attributeTree;
    }
    
    
    //  returns the JSON tree
    
    /**
     * Returns the JSON representation of the tree of concepts.
     * If the tree has not yet been built it builds it. 
     * @return JSON string
     * @throws PrefixManagerException 
     */
    public String getJSONConceptsTree () throws PrefixManagerException
    {
        PredicateNode c = this.buildConceptsTree();
        // JSONObject(Object) reads the node through its public getters, so the JSON holds only
        // what those getters expose.
        JSONObject o = new JSONObject( c );
        return o.toString();
    }
    
    /**
     * Returns the JSON representation of the tree of roles.
     * If the tree has not yet been built it builds it. 
     * @return JSON string
     * @throws PrefixManagerException 
     */
    public String getJSONRolesTree () throws PrefixManagerException
    {
        PredicateNode c = this.buildRolesTree();
        JSONObject o = new JSONObject( c );
        return o.toString();
    }
    
    /**
     * Returns the JSON representation of the tree of attributes.
     * If the tree has not yet been built it builds it. 
     * @return JSON string
     * @throws PrefixManagerException 
     */
    public String getJSONAttributesTree () throws PrefixManagerException
    {
        PredicateNode c = this.buildAttributesTree();
        JSONObject o = new JSONObject( c );
        return o.toString();
    }
    
    
    // support methods
    
    /**
     * Support method.
     * @param root
     * @param father
     * @param visited
     * @param mode
     * @return A node.
     * @throws PrefixManagerException 
     */
    private PredicateNode aux_buildTree ( String root, PredicateNode father, Set<String> visited, int mode ) throws PrefixManagerException {
        // Builds one level and recurses. With father null it creates the root node labelled root
        // and takes the top-level predicates. Otherwise it expands father with its asserted
        // sub-predicates. root only names the top node and is passed down unchanged.
        PrefixManager pm = this.mastro.getDomainFactory().getPrefixManager();
        if ( father == null )
        {
            // it's root
            father = new PredicateNode( root , pm );
            List<String> children = null;
            
            switch ( mode ) {
            case CONCEPT   : children = this.mastro.getRootAtomicConcepts(); break;
            case ROLE      : children = this.mastro.getRootAtomicRoles(); break;
            case ATTRIBUTE : children = this.mastro.getRootAtomicConceptAttributes(); break;
            default:
                // Only the three private mode constants reach here; any other value fails before
                // any child is added.
                throw new UnsupportedOperationException( "Predicate tree builder mode " + mode + " not supported!" );
            }
            
            for ( String child : children )
            {
                PredicateNode childNode = new PredicateNode( child, pm );
                // A child already in visited becomes a leaf marked looped and is not expanded;
                // this is what ends recursion on cyclic hierarchies.
                if ( !visited.contains( child ) )
                {
                    // manage looping
                    visited.add( child );
                    // The copy keeps names added inside this child's subtree out of its later
                    // siblings' subtrees, so one predicate may appear under several branches.
                    // visited thus holds the ancestors plus the earlier siblings of the node and
                    // of each ancestor.
                    Set<String> vi = new HashSet<String>();
                    vi.addAll( visited );
                    father.addChild( aux_buildTree( root, childNode, vi, mode ) );
                }
                else
                    childNode.looped = true;
                father.addChild( childNode );

            }
            
            return father;
        }
        else
        {
            // recursion
            List<String> children = null;
            
            switch ( mode ) {
            // Children are the asserted sub-predicates of father, looked up by its extended IRI.
            case CONCEPT   : children = this.mastro.getAssertedSubAtomicConcepts ( father.getExtendedIRI(), 0 ); break;
            case ROLE      : children = this.mastro.getAssertedSubAtomicRoles ( father.getExtendedIRI(), 0 ); break;
            case ATTRIBUTE : children = this.mastro.getAssertedSubAtomicConceptAttributes ( father.getExtendedIRI(), 0 ); break;
            default:
                throw new UnsupportedOperationException( "Predicate tree builder mode " + mode + " not supported!" );
            }
            
            
            for ( String child : children )
            {
                PredicateNode childNode = new PredicateNode( child, pm );
                
                if ( !visited.contains( child ) )
                {
                    // manage looping
                    visited.add( child );
                    // Same copying rule as at the root level.
                    Set<String> vi = new HashSet<String>();
                    vi.addAll( visited );
    
                    father.addChild ( aux_buildTree( root, childNode, vi, mode ) );
                    
                }
                else
                    childNode.looped = true;
                
                // add to father
                father.addChild( childNode );
            }
            
            return father;
        }
    }
    
    
    //  main, for testing
    
    public static void main ( String[] args ) throws PrefixManagerException
    {                   
        MastroAPI mastro = (MastroAPI)OBDAReasonerFactory.getReasoner("./src/main/resources/test-roots/mastro.properties");
        PredicateTreeBuilder builder = new PredicateTreeBuilder( mastro );
        
        PredicateNode conceptTree = builder.buildConceptsTree();
        JSONObject o = new JSONObject( conceptTree );
        System.out.println(  o.toString() );
        exploreTree( conceptTree, 0 );
        
        PredicateNode roleTree = builder.buildRolesTree();
        exploreTree( roleTree, 0 );
        
        PredicateNode attributeTree = builder.buildAttributesTree();
        exploreTree( attributeTree, 0 );
        
        System.out.println( "----" );

        exploreEquivalentConcepts( mastro, null, 0 );
        System.out.println( "EMPTY: " + mastro.getEmptyConcepts() );
        
        // show trees
        builder.showTrees( mastro );
    }
    
    
    /**
     * Builds a separate Swing view straight from mastro's equivalence-class queries; it does not
     * use the cached PredicateNode trees.
     */
    public void showTrees ( MastroAPI mastro )
    {
        // build concepts tree
        DefaultMutableTreeNode croot = new DefaultMutableTreeNode ( "Concepts");
        buildJTree( mastro, croot, null, CONCEPT  );
        // build roles tree
        DefaultMutableTreeNode rroot = new DefaultMutableTreeNode ( "Roles");
        buildJTree( mastro, rroot, null, ROLE  );
        // build attributes tree
        DefaultMutableTreeNode aroot = new DefaultMutableTreeNode ( "Attribute");
        buildJTree( mastro, aroot, null, ATTRIBUTE  );

        // create top node
        DefaultMutableTreeNode root = new DefaultMutableTreeNode ( "Ontology");
        root.add( croot );
        root.add( rroot );
        root.add( aroot );
                
        JTree tree = new JTree ( root );
        // Empty predicates are marked by the renderer, not by the tree model.
        tree.setCellRenderer( new HighlightEmptyPredicatesCellRenderer(mastro) );
        // show tree
        JFrame f = new JFrame();
        f.setSize( 800, 600 );
        f.getContentPane().add( new JScrollPane(tree) );
        // DISPOSE_ON_CLOSE disposes only this frame instead of exiting the JVM.
        f.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
        f.setVisible( true );
    }
    
    
    /**
     * Highlights empty predicates in the tree JTree.
     */
    class HighlightEmptyPredicatesCellRenderer implements TreeCellRenderer {
        
        MastroAPI mastro;
        
        /**
         * Constructor
         * @param m Mastro instance
         */
        HighlightEmptyPredicatesCellRenderer ( MastroAPI m ) {
            this.mastro = m;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
         */
        public Component getTreeCellRendererComponent( JTree t, Object value, boolean sel,
                                             boolean expanded, boolean leaf, int row,
                                             boolean hasFocus ) {
            // Called for every visible row; each call fetches the empty concepts again and builds
            // a new JLabel.
            System.out.println( value.getClass() + ", " + value );
            // Values that are not DefaultMutableTreeNode get a default renderer with no text.
            if ( value instanceof DefaultMutableTreeNode ) {
                String p = ((DefaultMutableTreeNode)value).getUserObject().toString();
                System.out.println( " -> " + p );
                List<String> emptyConcepts = this.mastro.getEmptyConcepts();
                
                // A label in braces is an equivalence class and is marked when any member is
                // empty. Example: "{A, B}" with B empty shows as "*{A, B}" in magenta.
                if ( p.trim().startsWith( "{" ) && p.trim().endsWith( "}" ) ) {
                    String[] split = p.substring( 1, p.length()-1 ).split( "," );
                    for ( String s : split ) {
                        System.out.println( " checking " + s );
                        if ( emptyConcepts.contains( s.trim() ) ) {
                            JLabel label =  new JLabel ( "*"+p );
                            label.setForeground( Color.MAGENTA );
                            return label;
                        }
                    }
                    return new JLabel ( p );
                } else {
                    if ( emptyConcepts.contains( p.trim() ) ) {
                        JLabel label =  new JLabel ( "*"+p );
                        label.setForeground( Color.MAGENTA );
                        return label;
                    }
                    return  new JLabel (p);
                }
            } else return new DefaultTreeCellRenderer();
            
        }
    }
    
    /**
     * For output purposes. 
     * @param indent Indent level.
     * @return a string of as many dashes as the indent level
     */
    private static String pad ( int indent ) {
        // Example: pad(3) is "---"; pad(0) and negative indents give an empty string.
        String p = "";
        for ( int i=0; i<indent; i++ )
            p = p + "-";
        return p;
    }
    
    /**
     * Recursively explores the predicate tree starting at 
     * a certain node, using an indentation to create a
     * readable result.
     * @param root
     * @param indent
     */
    public static void exploreTree ( PredicateNode root, int indent ) {
        // Preorder: a node prints before its children, one dash deeper per level.
        System.out.println( pad(indent) + root );
        for ( PredicateNode child : root.children )
            exploreTree( child, indent+1 );
    }
    
    
    /**
     * Just prints the concept equivalence classes.
     * @param mastro
     * @param cn
     * @param indent
     */
    static void exploreEquivalentConcepts ( MastroAPI mastro, String cn, int indent )
    {
        List<String> children = null;
        // A null cn stands for the root, printed as "root", whose children are the top equivalence
        // classes.
        String name = (cn==null)? "root" : cn;
        System.out.println( pad(indent) + name );
        if ( cn == null )
            children = mastro.getRootEquivalentConcepts();
        else
            children = mastro.getChildrenEquivalentConcepts( cn );

        for ( String child : children )
            exploreEquivalentConcepts( mastro, child, indent+1 );

    }
    
     private static void buildJTree ( MastroAPI mastro,
                                    DefaultMutableTreeNode node, 
                                    String cn, int mode ) {

        List<String> children = null;
        
        switch ( mode ) {
        // Only concepts start from equivalence classes at the root; roles and attributes start
        // from atomic roots and then descend by equivalence classes.
        case CONCEPT   : children = ( cn == null) ? mastro.getRootEquivalentConcepts() : mastro.getChildrenEquivalentConcepts( cn ); break;
        case ROLE      : children = ( cn == null )  ? mastro.getRootAtomicRoles() : mastro.getChildrenEquivalentRoles( cn ); break;
        case ATTRIBUTE : children = ( cn == null )  ? mastro.getRootAtomicConceptAttributes() : mastro.getChildrenEquivalentConceptAttributes( cn ); break;
        default:
            throw new UnsupportedOperationException( "Predicate tree builder mode " + mode + " not supported!" );
        }
        
        // Collections.sort reorders the list returned by mastro in place, giving natural String
        // order among siblings.
        Collections.sort( children );
        
        for ( String child : children ) {
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode( child );
            node.add( newNode );
            // There is no visited set here, so recursion ends only if the children relation has no
            // cycle.
            buildJTree( mastro, newNode, child, mode );
        }
    }
    
}
